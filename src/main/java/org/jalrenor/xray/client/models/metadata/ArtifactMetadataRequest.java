/*
 * Request body naming one artifact by Artifactory id, repository, repository type, path and
 * SHA-256; only artifactoryId and repoType get renamed JSON keys.
 */
package org.jalrenor.xray.client.models.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.jalrenor.xray.client.models.request.XrayRequest;

/**
 * Names one artifact, with the same JSON names as ArtifactDownloadStatusRequest.
 */
@Getter
@Setter
@NoArgsConstructor
public class ArtifactMetadataRequest implements XrayRequest {
    @JsonProperty("art_id")
    private String artifactoryId;

    @JsonProperty("repo_type")
    private String repoType;

    private String repo;

    private String path;

    private String sha256;

    /**
     * Parameter order puts repoType after path, unlike the field order, so a call reads (id, repo,
     * path, type, sha256), as in the tests' ("art-1", "libs-release", path, "maven", sha).
     */
    public ArtifactMetadataRequest(String artifactoryId, String repo, String path, String repoType, String sha256) {
        this.artifactoryId = artifactoryId;
        this.repo = repo;
        this.path = path;
        this.repoType = repoType;
        this.sha256 = sha256;
    }
}
