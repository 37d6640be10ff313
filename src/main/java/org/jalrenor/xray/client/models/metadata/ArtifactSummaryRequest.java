/*
 * Request body asking for artifact summaries: an artifact id, a repository type, a list of
 * per-version entries and a flag for whether summaries are included. Jackson writes it through the
 * getters, renaming three fields to snake_case keys.
 */
package org.jalrenor.xray.client.models.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jalrenor.xray.client.models.request.XrayRequest;

public class ArtifactSummaryRequest implements XrayRequest {
    @JsonProperty("art_id")
    private String artifactoryId;
    @JsonProperty("repo_type")
    private String repoType;

    @JsonProperty("include_summary")
    private boolean includeSummary;

    private List<ArtifactVersionRequest> versions;

    /**
     * The empty constructor lets Jackson or a caller build the object first and fill it through
     * the setters.
     */
    public ArtifactSummaryRequest() {
    }

    /**
     * The arguments come in a different order from the fields, with versions before
     * includeSummary. The list is stored by reference, not copied.
     */
    public ArtifactSummaryRequest(String artifactoryId, String repoType, List<ArtifactVersionRequest> versions, boolean includeSummary) {
        this.artifactoryId = artifactoryId;
        this.repoType = repoType;
        this.versions = versions;
        this.includeSummary = includeSummary;
    }

    public String getArtifactoryId() {
        return artifactoryId;
    }

    public void setArtifactoryId(String artifactoryId) {
        this.artifactoryId = artifactoryId;
    }

    public String getRepoType() {
        return repoType;
    }

    public void setRepoType(String repoType) {
        this.repoType = repoType;
    }

    public List<ArtifactVersionRequest> getVersions() {
        return versions;
    }

    public void setVersions(List<ArtifactVersionRequest> versions) {
        this.versions = versions;
    }

    public boolean isIncludeSummary() {
        return includeSummary;
    }

    public void setIncludeSummary(boolean includeSummary) {
        this.includeSummary = includeSummary;
    }
}
