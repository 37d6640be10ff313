package org.jalrenor.xray.client.models.curation;

import lombok.Data;

import org.jalrenor.xray.client.models.response.XrayResponseBase;

/**
 * Whether Xray blocks the package, and the reason it gives when it does.
 */
@Data
public class CurationPackageStatusResponse extends XrayResponseBase {
    private boolean blocked;
    private String reason;
}
