/*
 * Identifies a release bundle by name, version, checksums and repository key; Lombok's only
 * constructor takes all four, in field order.
 */
package org.jalrenor.xray.client.models.releasebundle.v1;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.jalrenor.xray.client.models.event.ChecksumData;

@Data
@AllArgsConstructor
public class ReleaseBundleStatusRequest {
    private String releaseBundleName;
    private String releaseBundleVersion;
    private ChecksumData checksums;
    private String repoKey;
}
