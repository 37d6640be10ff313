/*
 * Checks the download status handler: its per-artifact cache and forced refresh, a separate expiry
 * for unscanned artifacts, the answer chosen by blockOnError and XrayNotAvailableMode while Xray
 * is unreachable, and unblocking.
 */
package org.jalrenor.xray.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jalrenor.xray.client.block.XrayDownloadStatusHandler;
import org.jalrenor.xray.client.models.Messages;
import org.jalrenor.xray.client.models.event.IndexEventRequest;
import org.jalrenor.xray.client.models.metadata.ArtifactMetadataRequest;
import org.jalrenor.xray.client.models.status.ArtifactDownloadStatus;
import org.jalrenor.xray.client.models.status.ArtifactDownloadStatusRequest;
import org.jalrenor.xray.client.models.status.XrayNotAvailableMode;
import org.jalrenor.xray.standin.XrayStandIn;
import org.junit.jupiter.api.Test;

class DownloadStatusTest extends StandInTestBase {
    private static final String PATH = "/api/v1/artifact/download_status";

    /**
     * A maven artifact in libs-release at the given path; the remaining arguments are left null or
     * false.
     */
    private static ArtifactDownloadStatusRequest request(String path) {
        return new ArtifactDownloadStatusRequest(null, "libs-release", path, "maven", null, false);
    }

    @Test
    void aCachedStatusIsReturnedUnlessAnUpdateIsForced() throws Exception {
        XrayDownloadStatusHandler handler = connect(startStandIn("{}")).downloadStatus();
        ArtifactDownloadStatusRequest bad = request("org/acme/bad/1.0/bad-1.0.jar");
        ArtifactDownloadStatus status = handler.getDownloadStatus(bad, false);
        assertTrue(status.requestSucceeded());
        assertTrue(status.getDownloadBlocked());
        assertEquals("Blocked by policy 'no-critical': CVE-2021-44228", status.getDownloadBlockReason());

        // setDownloadStatus overwrites the cached entry through a metadata request naming the same
        // repository, path and type, so the next unforced lookup sees the unblocked status without
        // a call.
        handler.setDownloadStatus(new ArtifactMetadataRequest(null, "libs-release", bad.getPath(), "maven", null), new ArtifactDownloadStatus(false, ""));
        assertFalse(handler.getDownloadStatus(bad, false).getDownloadBlocked());
        assertEquals(1, callsTo(PATH));
        // Passing true skips the cache: the count goes to 2 and the server's blocked answer
        // returns.
        assertTrue(handler.getDownloadStatus(bad, true).getDownloadBlocked());
        assertEquals(2, callsTo(PATH));
    }

    @Test
    void anUnscannedStatusExpiresBeforeAScannedOne() throws Exception {
        XrayClient client = connect(startStandIn("{}"), config().cacheExpirationTimeSecs(60).unscannedArtifactsCacheExpirationTimeSecs(1).build());
        // The index event is what marks scanned.jar as scanned; unscanned.jar gets no event.
        client.events().sendIndexEvent(new IndexEventRequest.XrayEventBuilder("deploy", "libs-release", "scanned.jar").build(), 5000);
        client.downloadStatus().getDownloadStatus(request("scanned.jar"), false);
        client.downloadStatus().getDownloadStatus(request("unscanned.jar"), false);
        // 1.1 seconds outlasts the 1-second unscanned expiry but not the 60-second one.
        Thread.sleep(1100);
        client.downloadStatus().getDownloadStatus(request("scanned.jar"), false);
        assertEquals(2, callsTo(PATH));
        client.downloadStatus().getDownloadStatus(request("unscanned.jar"), false);
        // Only unscanned.jar was fetched again: 2 calls before the sleep, scanned.jar from cache,
        // then a third for unscanned.jar.
        assertEquals(3, callsTo(PATH));
    }

    @Test
    void theModeDecidesWhileXrayIsDown() throws Exception {
        XrayStandIn standIn = startStandIn("{}");
        standIn.stop();
        for (boolean blockOnError : new boolean[]{false, true}) {
            XrayDownloadStatusHandler handler = connect(standIn, config().blockOnError(blockOnError).build()).downloadStatus();
            ArtifactDownloadStatusRequest request = request("app.jar");
            // With no mode set the outcome follows blockOnError: unblocked for false, blocked for
            // true.
            assertEquals(blockOnError, handler.getDownloadStatus(request, false).getDownloadBlocked());
            request.setXrayNotAvailableMode(XrayNotAvailableMode.FAIL_OPEN);
            // FAIL_OPEN overrides blockOnError and lets the download through.
            assertFalse(handler.getDownloadStatus(request, false).getDownloadBlocked());
            request.setXrayNotAvailableMode(XrayNotAvailableMode.FAIL_CLOSE);
            ArtifactDownloadStatus status = handler.getDownloadStatus(request, false);
            assertTrue(status.getDownloadBlocked());
            assertFalse(status.requestSucceeded());
            assertTrue(status.getDownloadBlockReason().startsWith(Messages.UNREACHABLE));
        }
        // Three lookups per handler over two handlers gives 6, so no failed answer was served from
        // the cache.
        assertEquals(6, callsTo(PATH));
    }

    @Test
    void unblockLiftsTheBlockAndDropsTheCachedStatus() throws Exception {
        XrayDownloadStatusHandler handler = connect(startStandIn("{}")).downloadStatus();
        ArtifactDownloadStatusRequest bad = request("org/acme/bad/1.0/bad-1.0.jar");
        assertTrue(handler.getDownloadStatus(bad, false).getDownloadBlocked());
        assertTrue(handler.unblockArtifact(bad).requestSucceeded());
        assertFalse(handler.getDownloadStatus(bad, false).getDownloadBlocked());
        // After unblocking, the next unforced lookup went back to the server, so unblockArtifact
        // dropped the cached blocked status.
        assertEquals(2, callsTo(PATH));
    }
}
