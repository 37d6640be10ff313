/*
 * Immutable request for a cached-package event; getEndpoint returns the fixed path the client
 * calls with these five values.
 */
package org.jalrenor.xray.client.models.curation.event;

public record CurationCachedPackageEventRequest(String packageType, String packageUrl, String repoKey,
												String projectKey, String user) implements CurationEventRequest {
	@Override
	public String getEndpoint() {
		return "/api/v1/curation/cached_package_event";
	}
}
