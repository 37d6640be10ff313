/*
 * Response that carries a list of CurationSupportedPackage entries on top of the fields inherited
 * from XrayResponseBase.
 */
package org.jalrenor.xray.client.models.curation;

import java.util.List;

import lombok.Data;

import org.jalrenor.xray.client.models.response.XrayResponseBase;

@Data
public class CurationSupportedPackagesResponse extends XrayResponseBase {
    private List<CurationSupportedPackage> supportedPackages;
}
