/*
 * Reply holding a list of per-version summaries bound from the versions key; it stays null when
 * that key is absent.
 */
package org.jalrenor.xray.client.models.metadata;

import java.util.List;

import org.jalrenor.xray.client.models.response.XrayResponseBase;

public class ArtifactSummaryResponse extends XrayResponseBase {
    private List<ArtifactSummaryVersionResponse> versions;

    public List<ArtifactSummaryVersionResponse> getVersions() {
        return versions;
    }

    public void setVersions(List<ArtifactSummaryVersionResponse> versions) {
        this.versions = versions;
    }
}
