/*
 * Drives CurationHandler against the server from startStandIn and checks both the answers and,
 * through callsTo and calls, how many requests reached each path: supported packages, package
 * statuses and their cache, polling of pending statuses, filtering blocked versions from a
 * repository index, and event delivery.
 */
package org.jalrenor.xray.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.jalrenor.xray.client.curation.CurationHandler;
import org.jalrenor.xray.client.models.curation.CurationPackageStatusRequest;
import org.jalrenor.xray.client.models.curation.CurationPackageStatusResponse;
import org.jalrenor.xray.client.models.curation.event.CurationCachedPackageEventRequest;
import org.jalrenor.xray.client.models.curation.event.CurationRepoEventRequest;
import org.jalrenor.xray.client.models.curation.repoindex.CurationRepoIndexPackageForRequest;
import org.jalrenor.xray.client.models.curation.repoindex.CurationRepoIndexPackageForResponse;
import org.jalrenor.xray.client.models.curation.repoindex.CurationRepoIndexRequest;
import org.jalrenor.xray.client.models.curation.repoindex.CurationRepoIndexVersionForRequest;
import org.jalrenor.xray.standin.XrayStandIn;
import org.junit.jupiter.api.Test;

class CurationTest extends StandInTestBase {
    private static final String REGISTRY = "https://registry.npmjs.test/";
    private static final String STATUS_PATH = "/api/v1/curation/package_status";

    /**
     * Builds an npm status request for the "npm-remote" repository and "dev" with the registry
     * tarball URL, so lodash 4.17.20 gives REGISTRY + "lodash/-/lodash-4.17.20.tgz".
     */
    private static CurationPackageStatusRequest request(String name, String version) {
        return new CurationPackageStatusRequest("npm", name, "npm-remote", null, "dev", null, null, null, null,
                REGISTRY + name + "/-/" + name + "-" + version + ".tgz", null, false, null, false, null, null);
    }

    @Test
    void supportedPackagesAndPackageStatuses() throws Exception {
        CurationHandler curation = connect(startStandIn("{}")).curation();
        assertEquals("npm", curation.getSupportedPackages().getSupportedPackages().get(0).getPackageType());
        // The second fetch leaves the count at 1, so supported packages are served from memory
        // after the first call.
        curation.getSupportedPackages();
        assertEquals(1, callsTo("/api/v1/curation/supported_packages"));
        CurationPackageStatusResponse blocked = curation.getPackageStatus(request("lodash", "4.17.20"));
        assertTrue(blocked.requestSucceeded());
        assertTrue(blocked.isBlocked());
        assertEquals("Package is blocked by curation policy 'no-high'", blocked.getReason());
        // The next patch version of the same package is not blocked, so the answer depends on the
        // version, not only the name.
        assertFalse(curation.getPackageStatus(request("lodash", "4.17.21")).isBlocked());
    }

    @Test
    void pendingStatusesArePolledUntilTheRetriesRunOut() throws Exception {
        XrayStandIn standIn = startStandIn("{}");
        CurationPackageStatusRequest pending = request("left-pad", "1.3.0");
        // With two retries the handler polls the pending status three times, one call plus one per
        // retry, and ends with a successful, unblocked answer.
        CurationPackageStatusResponse answered = connect(standIn, config().curationPackageStatusMaxRetries(2).build()).curation().getPackageStatus(pending);
        assertTrue(answered.requestSucceeded());
        assertFalse(answered.isBlocked());
        assertEquals(3, callsTo(STATUS_PATH));
        // The request's polling counter is back at zero, which lets the same object be reused
        // below.
        assertEquals(0, pending.getPollingRetry());
        // With one retry, two more calls reach the path and the handler gives up with an
        // unsuccessful response.
        assertFalse(connect(standIn, config().curationPackageStatusMaxRetries(1).build()).curation().getPackageStatus(pending).requestSucceeded());
        assertEquals(5, callsTo(STATUS_PATH));
    }

    @Test
    void cachedStatusesUntilInvalidated() throws Exception {
        XrayClient client = connect(startStandIn("{}"));
        client.curation().getPackageStatusFromCache(request("lodash", "4.17.20"));
        // A freshly built but equal request is answered from the cache, so the call count stays at
        // 1.
        assertTrue(client.curation().getPackageStatusFromCache(request("lodash", "4.17.20")).isBlocked());
        assertEquals(1, callsTo(STATUS_PATH));
        client.curation().invalidatePackageStatusCache();
        client.curation().getPackageStatusFromCache(request("lodash", "4.17.20"));
        client.resetAllCaches();
        client.curation().getPackageStatusFromCache(request("lodash", "4.17.20"));
        // invalidatePackageStatusCache and resetAllCaches each empty the cache, so each following
        // lookup costs one call: 1 + 1 + 1 = 3.
        assertEquals(3, callsTo(STATUS_PATH));
    }

    @Test
    void blockedVersionsAreFilteredAndNullWhileXrayIsDown() throws Exception {
        XrayStandIn standIn = startStandIn("{}");
        CurationHandler curation = connect(standIn).curation();
        CurationRepoIndexRequest index = new CurationRepoIndexRequest("npm-remote", "npm", List.of(
                new CurationRepoIndexPackageForRequest("lodash", List.of(
                        new CurationRepoIndexVersionForRequest("4.17.20", REGISTRY + "lodash/-/lodash-4.17.20.tgz", null),
                        new CurationRepoIndexVersionForRequest("4.17.21", REGISTRY + "lodash/-/lodash-4.17.21.tgz", null))),
                new CurationRepoIndexPackageForRequest("react", List.of(
                        new CurationRepoIndexVersionForRequest("18.0.0", REGISTRY + "react/-/react-18.0.0.tgz", null)))), "dev");
        // Of lodash 4.17.20, lodash 4.17.21 and react 18.0.0, only lodash 4.17.20 comes back,
        // grouped under its package.
        List<CurationRepoIndexPackageForResponse> blocked = curation.filterBlockedVersions(index).getBlockedPackages();
        assertEquals(1, blocked.size());
        assertEquals("lodash", blocked.get(0).packageName());
        assertEquals(List.of("4.17.20"), blocked.get(0).versions());
        standIn.stop();
        // With the server stopped, filtering returns null instead of a response or an exception.
        assertNull(curation.filterBlockedVersions(index));
    }

    @Test
    void eventsReachTheirEndpoints() throws Exception {
        CurationHandler curation = connect(startStandIn("{}")).curation();
        assertTrue(curation.sendEvent(new CurationCachedPackageEventRequest("npm", "lodash", "npm-remote", null, "dev")).requestSucceeded());
        assertTrue(curation.sendEvent(new CurationRepoEventRequest("npm-remote", REGISTRY, "npm", null, "created")).requestSucceeded());
        // Exactly these two paths in this order, so connect and curation() made no recorded
        // requests of their own.
        assertEquals(List.of("/api/v1/curation/cached_package_event", "/api/v1/curation/repo_event"), calls);
    }
}
