/*
 * Exercises the remaining handlers against the server from startStandIn: index, repository and
 * build events, artifact metadata and summaries, npm audit, release bundle v1 and v2 statuses, and
 * indexed repository updates. When a handler returns a CloseableHttpResponse the test parses its
 * body with MAPPER, and callsTo counts requests per path to show caching.
 */
package org.jalrenor.xray.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.jalrenor.xray.client.models.audit.XrayNpmAuditRequest;
import org.jalrenor.xray.client.models.build.ScanBuildRequest;
import org.jalrenor.xray.client.models.event.IndexEventRequest;
import org.jalrenor.xray.client.models.event.IndexEventResponse;
import org.jalrenor.xray.client.models.event.IndexRepoRequest;
import org.jalrenor.xray.client.models.metadata.ArtifactMetadataRequest;
import org.jalrenor.xray.client.models.metadata.ArtifactSummaryRequest;
import org.jalrenor.xray.client.models.metadata.ArtifactSummaryResponse;
import org.jalrenor.xray.client.models.metadata.ArtifactVersionRequest;
import org.jalrenor.xray.client.models.releasebundle.v1.ReleaseBundleStatus;
import org.jalrenor.xray.client.models.releasebundle.v1.ReleaseBundleStatusRequest;
import org.jalrenor.xray.client.models.releasebundle.v2.ReleaseBundleV2IndexRequest;
import org.jalrenor.xray.client.models.releasebundle.v2.ReleaseBundleV2StatusRequest;
import org.jalrenor.xray.client.repositories.dto.ReposDiffReport;
import org.jalrenor.xray.client.repositories.dto.XrayRepoMetadata;
import org.jalrenor.xray.standin.XrayStandIn;
import org.junit.jupiter.api.Test;

class EventsMetadataAndBundlesTest extends StandInTestBase {
    /**
     * Used only as an opaque checksum that the summary echoes back.
     */
    private static final String SHA256 = "9f2c4d6e8a0b1c3d5e7f9a1b3c5d7e9f0a2b4c6d8e0f1a3b5c7d9e1f3a5b7c9d";

    @Test
    void eventsAreSentAndTheBuildCarriesTheArtifactoryId() throws Exception {
        // artifactoryId set in the config, checked below to arrive inside the build scan body.
        XrayClient client = connect(startStandIn("{}"), config().artifactoryId("art-1").build());
        IndexEventResponse index = client.events().sendIndexEvent(
                new IndexEventRequest.XrayEventBuilder("deploy", "libs-release", "org/acme/app/1.0/app-1.0.jar").sha256(SHA256).build(), 5000);
        assertTrue(index.requestSucceeded());
        assertEquals(200, index.getStatusCode());
        // The body names the repository and path the event carried.
        assertEquals("Indexing artifact libs-release/org/acme/app/1.0/app-1.0.jar (1 indexed)", index.getBody());
        assertEquals("Indexing repository libs-release (1 indexed)", client.events().sendRepoEvent(new IndexRepoRequest("libs-release")).getBody());
        // scanBuildEvent returns the raw HTTP response, so try-with-resources closes it after the
        // body is parsed.
        try (CloseableHttpResponse build = client.events().scanBuildEvent(new ScanBuildRequest("app", "7", "ci"))) {
            JsonNode answer = MAPPER.readTree(build.getEntity().getContent());
            // None of the build request's three arguments is "art-1", so the value can only come
            // from the client config.
            assertEquals("art-1", answer.path("build").path("artifactoryId").asText());
        }
    }

    @Test
    void metadataFollowsIndexingAndSummaryCountsIssues() throws Exception {
        XrayClient client = connect(startStandIn("{}"));
        ArtifactMetadataRequest request = new ArtifactMetadataRequest("art-1", "libs-release", "org/acme/bad/1.0/bad-1.0.jar", "maven", SHA256);
        // Before any index event the artifact is not processed yet.
        assertFalse(client.artifactMetadata().getArtifactMetadata(request).isArtifactProcessed());
        client.events().sendIndexEvent(new IndexEventRequest.XrayEventBuilder("deploy", "libs-release", "org/acme/bad/1.0/bad-1.0.jar").build(), 5000);
        // The same request after indexing is processed and carries a blocked download status.
        var metadata = client.artifactMetadata().getArtifactMetadata(request);
        assertTrue(metadata.isArtifactProcessed());
        assertTrue(metadata.getArtifactDownloadStatus().getDownloadBlocked());

        List<ArtifactVersionRequest> versions = List.of(new ArtifactVersionRequest("1.0", List.of("libs-release/org/acme/bad/1.0"), SHA256));
        // The final true asks for issue counts, which come back per severity.
        ArtifactSummaryResponse summary = client.artifactMetadata().getArtifactSummary(new ArtifactSummaryRequest("art-1", "maven", versions, true));
        assertEquals(Map.of("Critical", 1, "High", 2), summary.getVersions().get(0).getIssueCounts());
        summary = client.artifactMetadata().getArtifactSummary(new ArtifactSummaryRequest("art-1", "maven", versions, false));
        assertEquals(SHA256, summary.getVersions().get(0).getSha256());
        // With false the counts stay null while the version's sha256 is still echoed.
        assertEquals(null, summary.getVersions().get(0).getIssueCounts());
    }

    @Test
    void npmAuditReportsTheIssuesOfTheNamedDependencies() throws Exception {
        XrayClient client = connect(startStandIn("{}"));
        XrayNpmAuditRequest request = new XrayNpmAuditRequest(false,
                MAPPER.readTree("{\"dependencies\": {\"lodash\": {\"version\": \"4.17.20\"}, \"react\": {\"version\": \"18.0.0\"}}}"), null);
        for (boolean checkApt : new boolean[]{false, true}) {
            // Both audit overloads are tried; the one-argument form leaves check_apt false and the
            // two-argument form passes true through.
            try (CloseableHttpResponse response = checkApt ? client.npmAudit().audit(request, true) : client.npmAudit().audit(request)) {
                JsonNode report = MAPPER.readTree(response.getEntity().getContent());
                assertEquals(checkApt, report.path("check_apt").asBoolean());
                // Only lodash appears under issues, so react 18.0.0 is not listed.
                assertEquals(List.of("lodash"), ImmutableList.copyOf(report.path("issues").fieldNames()));
            }
        }
    }

    @Test
    void releaseBundleV1StatusIsCachedUntilItExpires() throws Exception {
        // A 1-second expiry lets the test watch an entry age out.
        XrayClient client = connect(startStandIn("{}"), config().releaseBundleCacheExpirationTimeSecs(1).build());
        ReleaseBundleStatusRequest request = new ReleaseBundleStatusRequest("release-app", "2.0", null, "release-bundles");
        assertEquals(ReleaseBundleStatus.BLOCKED, client.releaseBundles().getReleaseBundleStatus(request));
        assertEquals(ReleaseBundleStatus.BLOCKED, client.releaseBundles().getReleaseBundleStatus(request));
        // The second lookup came from the cache.
        assertEquals(1, callsTo("/api/v1/release_bundle/status"));
        Thread.sleep(1100);
        client.releaseBundles().getReleaseBundleStatus(request);
        // After 1.1 seconds the entry expired and Xray was asked again.
        assertEquals(2, callsTo("/api/v1/release_bundle/status"));
        client.resetAllCaches();
        client.releaseBundles().getReleaseBundleStatus(request);
        // resetAllCaches also empties this cache, giving a third call.
        assertEquals(3, callsTo("/api/v1/release_bundle/status"));
    }

    @Test
    void releaseBundleV2IsIndexedAndItsStatusRead() throws Exception {
        XrayClient client = connect(startStandIn("{}"));
        assertTrue(client.releaseBundlesV2().index(ReleaseBundleV2IndexRequest.builder()
                .releaseBundleV2Name("release-app").releaseBundleV2Version("1.0").eventType("create").build()).requestSucceeded());
        // An unknown version gives NOT_FOUND instead of an exception.
        assertEquals(ReleaseBundleStatus.ALLOWED, client.releaseBundlesV2().status(v2("1.0")).getStatus());
        assertEquals(ReleaseBundleStatus.NOT_FOUND, client.releaseBundlesV2().status(v2("9.9")).getStatus());
    }

    @Test
    void failedReleaseBundleStatusesThrow() throws Exception {
        // A wrong password makes the server answer 401.
        XrayClient client = connect(startStandIn("{}"), config().password("wrong").build());
        HttpResponseException v1 = assertThrows(HttpResponseException.class, () -> client.releaseBundles()
                .getReleaseBundleStatus(new ReleaseBundleStatusRequest("release-app", "1.0", null, "release-bundles")));
        // The v1 handler lets the status error propagate instead of caching or wrapping it.
        assertEquals(401, v1.getStatusCode());
        assertEquals(401, assertThrows(HttpResponseException.class, () -> client.releaseBundlesV2().status(v2("1.0"))).getStatusCode());
        // index reports the same failure through requestSucceeded instead of throwing, even for an
        // empty builder request.
        assertFalse(client.releaseBundlesV2().index(ReleaseBundleV2IndexRequest.builder().build()).requestSucceeded());
    }

    @Test
    void indexedRepositoriesUpdateSaysWhetherXrayTookIt() throws Exception {
        XrayStandIn standIn = startStandIn("{}");
        XrayClient client = connect(standIn);
        ReposDiffReport report = new Report();
        // true while the server runs; after stop the same report gives false instead of an
        // exception.
        assertTrue(client.getRepositoriesEvents().updateIndexedRepositories(report));
        standIn.stop();
        assertFalse(client.getRepositoriesEvents().updateIndexedRepositories(report));
    }

    /**
     * Builds a v2 status request for release-app in release-bundles-v2 at the given version.
     */
    private static ReleaseBundleV2StatusRequest v2(String version) {
        return ReleaseBundleV2StatusRequest.builder().releaseBundleV2Repo("release-bundles-v2")
                .releaseBundleV2Name("release-app").releaseBundleV2Version(version).build();
    }

    /**
     * A diff report with one newly indexed repository and none unindexed.
     */
    static class Report implements ReposDiffReport {
        public List<XrayRepoMetadata> getIndexedRepos() {
            return List.of(new Repo());
        }

        public List<XrayRepoMetadata> getUnindexedRepos() {
            return List.of();
        }
    }

    static class Repo implements XrayRepoMetadata {
        public String getName() {
            return "libs-release";
        }

        public String getType() {
            return "maven";
        }
    }
}
