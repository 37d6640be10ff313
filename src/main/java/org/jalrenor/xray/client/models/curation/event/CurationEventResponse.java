/*
 * Adds no fields or methods; its whole content comes from XrayResponseBase.
 */
package org.jalrenor.xray.client.models.curation.event;

import org.jalrenor.xray.client.models.response.XrayResponseBase;

public class CurationEventResponse extends XrayResponseBase {
}
