/*
 * Answer to a release bundle status lookup: the status value plus the success flag and message
 * inherited from XrayResponseBase.
 */
package org.jalrenor.xray.client.models.releasebundle.v2;

import lombok.Data;

import org.jalrenor.xray.client.models.releasebundle.v1.ReleaseBundleStatus;
import org.jalrenor.xray.client.models.response.XrayResponseBase;

/**
 * status is null when Xray gave none.
 */
@Data
public class ReleaseBundleV2StatusResponse extends XrayResponseBase {
    private ReleaseBundleStatus status;
}
