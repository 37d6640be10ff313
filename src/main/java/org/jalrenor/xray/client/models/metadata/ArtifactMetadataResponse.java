/*
 * Holds the decoded body of an artifact-metadata reply and extends XrayResponseBase. Jackson fills
 * it through the setters, with each @JsonProperty binding a snake_case key such as details_url to
 * a camelCase field, while status keeps its own name.
 */
package org.jalrenor.xray.client.models.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jalrenor.xray.client.models.response.XrayResponseBase;
import org.jalrenor.xray.client.models.status.ArtifactDownloadStatus;

public class ArtifactMetadataResponse extends XrayResponseBase {
    private String status;
    /**
     * A boxed Long that starts at null, so a reply without status_last_updated leaves it null and
     * can be told apart from a timestamp of zero.
     */
    @JsonProperty("status_last_updated")
    private Long statusLastUpdated = null;
    /**
     * A primitive boolean, so an absent artifact_processed key reads as false rather than null.
     */
    @JsonProperty("artifact_processed")
    private boolean artifactProcessed;
    @JsonProperty("artifact_download_status")
    private ArtifactDownloadStatus artifactDownloadStatus;
    @JsonProperty("details_url")
    private String detailsUrl;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getStatusLastUpdated() {
        return statusLastUpdated;
    }

    public void setStatusLastUpdated(Long statusLastUpdated) {
        this.statusLastUpdated = statusLastUpdated;
    }

    public boolean isArtifactProcessed() {
        return artifactProcessed;
    }

    public void setArtifactProcessed(boolean artifactProcessed) {
        this.artifactProcessed = artifactProcessed;
    }

    public ArtifactDownloadStatus getArtifactDownloadStatus() {
        return artifactDownloadStatus;
    }

    public void setArtifactDownloadStatus(ArtifactDownloadStatus artifactDownloadStatus) {
        this.artifactDownloadStatus = artifactDownloadStatus;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }
}
