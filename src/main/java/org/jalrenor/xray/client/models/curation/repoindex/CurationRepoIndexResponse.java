/*
 * Response listing blocked packages, each with its allowed flag, message and substitutes, on top
 * of XrayResponseBase.
 */
package org.jalrenor.xray.client.models.curation.repoindex;

import java.util.List;

import lombok.Data;

import org.jalrenor.xray.client.models.response.XrayResponseBase;

@Data
public class CurationRepoIndexResponse extends XrayResponseBase {
    private List<CurationRepoIndexPackageForResponse> blockedPackages;
}
