/*
 * Request asking Xray whether an artifact may be downloaded. Jackson writes the Artifactory id,
 * repository type and folder flag under snake_case names. The policy for an unreachable Xray is
 * optional and reads as USE_SYSTEM_PROPERTY while unset.
 */
package org.jalrenor.xray.client.models.status;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.jalrenor.xray.client.models.request.XrayRequest;

@Getter
@Setter
@NoArgsConstructor
public class ArtifactDownloadStatusRequest implements XrayRequest {
    @JsonProperty("art_id")
    private String artifactoryId;

    @JsonProperty("repo_type")
    private String repoType;

    private boolean isFolder;

    private String repo;

    private String path;

    private String sha256;

    private XrayNotAvailableMode xrayNotAvailableMode;

    /**
     * Leaves xrayNotAvailableMode null, so the getter reports USE_SYSTEM_PROPERTY until a mode is
     * set.
     */
    public ArtifactDownloadStatusRequest(String artifactoryId, String repo, String path, String repoType, String sha256, boolean isFolder) {
        this.repo = repo;
        this.artifactoryId = artifactoryId;
        this.path = path;
        this.repoType = repoType;
        this.sha256 = sha256;
        this.isFolder = isFolder;
    }

    /**
     * These explicit accessors fix the JSON name of the folder flag to is_folder for both writing
     * and reading.
     */
    @JsonGetter("is_folder")
    public boolean getIsFolder() {
        return isFolder;
    }

    @JsonSetter("is_folder")
    public void setIsFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }


    /**
     * Takes the place of the Lombok getter; a null mode falls back to USE_SYSTEM_PROPERTY, so
     * callers never get null.
     */
    public XrayNotAvailableMode getXrayNotAvailableMode() {
        return xrayNotAvailableMode != null ? xrayNotAvailableMode : XrayNotAvailableMode.USE_SYSTEM_PROPERTY;
    }
}
