/*
 * Download verdict that Jackson fills from download_blocked and download_blocked_reason, while the
 * status message and success flag come from XrayResponseBase.
 */
package org.jalrenor.xray.client.models.status;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jalrenor.xray.client.models.response.XrayResponseBase;

public class ArtifactDownloadStatus extends XrayResponseBase {

    @JsonProperty(value = "download_blocked")
    private boolean blocked;

    /**
     * Starts as empty rather than null when the JSON omits the field or the no-argument
     * constructor is used.
     */
    @JsonProperty(value = "download_blocked_reason")
    private String blockedReason = "";

    public ArtifactDownloadStatus() {
        // Empty constructor required by Jackson deserializer;
    }

    /**
     * Stores the reason as given, so a null argument stays null here.
     */
    public ArtifactDownloadStatus(boolean isBlocked, String blockedReason) {
        this.blocked = isBlocked;
        this.blockedReason = blockedReason;
    }

    public boolean getDownloadBlocked() {
        return this.blocked;
    }

    public String getDownloadBlockReason() {
        return this.blockedReason;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setBlockReason(String reason) {
        this.blockedReason = reason;
    }
}
