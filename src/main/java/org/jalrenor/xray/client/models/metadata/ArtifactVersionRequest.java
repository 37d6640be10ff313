/*
 * One version entry inside an ArtifactSummaryRequest, carrying a version string, repository paths
 * and a SHA-256 digest; only repoPaths is renamed, to repo_paths.
 */
package org.jalrenor.xray.client.models.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jalrenor.xray.client.models.request.XrayRequest;

public class ArtifactVersionRequest implements XrayRequest {

    private String version;
    @JsonProperty("repo_paths")
    private List<String> repoPaths;
    private String sha256;

    public ArtifactVersionRequest() {
    }

    public ArtifactVersionRequest(String version, List<String> repoPaths, String sha256) {
        this.version = version;
        this.repoPaths = repoPaths;
        this.sha256 = sha256;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The parameter is named versionName but sets version, which is still written under the key
     * version because that name comes from getVersion.
     */
    public void setVersion(String versionName) {
        this.version = versionName;
    }

    public List<String> getRepoPaths() {
        return repoPaths;
    }

    public void setRepoPaths(List<String> repoPaths) {
        this.repoPaths = repoPaths;
    }

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }
}
