/*
 * One version to check, with its download URL and release date kept as strings.
 */
package org.jalrenor.xray.client.models.curation.repoindex;

public record CurationRepoIndexVersionForRequest(String version, String downloadUrl, String releaseDate) {
}
