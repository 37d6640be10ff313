/*
 * Immutable request for a repository event; getEndpoint returns the fixed path the client calls
 * with these five values.
 */
package org.jalrenor.xray.client.models.curation.event;

public record CurationRepoEventRequest(String repoKey, String url, String repoType, String projectKey,
                                       String eventType) implements CurationEventRequest {
    @Override
    public String getEndpoint() {
        return "/api/v1/curation/repo_event";
    }
}
