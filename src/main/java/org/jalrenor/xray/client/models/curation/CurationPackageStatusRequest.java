/*
 * Carries one package status query for curation: package identity, repository and project keys,
 * the requesting user, origin details, download URL, response headers and timing values. It also
 * holds a retry counter and request headers that the constructor leaves unset.
 */
package org.jalrenor.xray.client.models.curation;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.Multimap;

import java.util.Map;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all fields; because an
 * explicit constructor exists, it generates no other constructor.
 */
@Data
public class CurationPackageStatusRequest {
    private String packageType;
    private String packageUrl;
    private String repoKey;
    private String projectKey;
    private String user;
    private String email;
    private String originRepoKey;
    private String originProjectKey;
    private String originServer;
    private String downloadUrl;
    private Multimap<String, String> responseHeaders;
    private boolean passThrough;
    private String waiverRequest;
    private boolean fromCachedRepo;
    private Long created;
    private Long lastModified;
    /**
     * Starts at 0 and changes only through its setter.
     */
    private int pollingRetry = 0;
    /**
     * Left out of Jackson serialization and deserialization, and left null by the constructor.
     */
    @JsonIgnore
    private Map<String, String> requestHeaders;
    public CurationPackageStatusRequest(String packageType, String packageUrl, String repoKey, String projectKey, String user, String email, String originRepoKey, String originProjectKey, String originServer, String downloadUrl, Multimap<String, String> responseHeaders, boolean passThrough, String waiverRequest, boolean fromCachedRepo, Long created, Long lastModified) {
        this.packageType = packageType;
        this.packageUrl = packageUrl;
        this.repoKey = repoKey;
        this.projectKey = projectKey;
        this.user = user;
        this.email = email;
        this.originRepoKey = originRepoKey;
        this.originProjectKey = originProjectKey;
        this.originServer = originServer;
        this.downloadUrl = downloadUrl;
        this.responseHeaders = responseHeaders;
        this.passThrough = passThrough;
        this.waiverRequest = waiverRequest;
        this.fromCachedRepo = fromCachedRepo;
        this.created = created;
        this.lastModified = lastModified;
    }
}
