/*
 * Declares nothing of its own, so it holds only XrayResponseBase's fields.
 */
package org.jalrenor.xray.client.models.releasebundle.v2;

import org.jalrenor.xray.client.models.response.XrayResponseBase;

public class ReleaseBundleV2IndexResponse extends XrayResponseBase {
}
