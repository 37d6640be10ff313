/*
 * Value object holding a release bundle version's repository, name and version, its Artifactory
 * id, event type and checksums; it is built through a SuperBuilder, read through getters and
 * compared field by field.
 */
package org.jalrenor.xray.client.models.releasebundle.v2;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.experimental.SuperBuilder;

import org.jalrenor.xray.client.models.event.ChecksumData;

@SuperBuilder
@Getter
@EqualsAndHashCode
public class ReleaseBundleV2IndexRequest {

    private String artifactoryId;
    private String eventType;
    private String releaseBundleV2Repo;
    private String releaseBundleV2Name;
    private String releaseBundleV2Version;
    private ChecksumData checksums;
}
