/*
 * Exercises XrayClient against local HTTP servers. It covers the heartbeat lifecycle and version
 * checks, connection and credential failures, refresh of an expired JWT, the mapping of HTTP
 * outcomes to Messages, the headers sent with requests, and reloading configuration and servers on
 * a live client. Most tests use XrayStandIn through the base class. The outcome test instead runs
 * a bare HttpServer that returns a fixed status and body, and it calls XrayHttpClient directly.
 */
package org.jalrenor.xray.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.jalrenor.client.util.ServicelistLoader;
import org.jalrenor.xray.client.http.XrayHttpClient;
import org.jalrenor.xray.client.models.Messages;
import org.jalrenor.xray.client.models.config.XrayConfig;
import org.jalrenor.xray.client.models.metadata.ArtifactMetadataRequest;
import org.jalrenor.xray.client.models.metadata.ArtifactMetadataResponse;
import org.jalrenor.xray.client.models.status.ArtifactDownloadStatus;
import org.jalrenor.xray.client.models.status.ArtifactDownloadStatusRequest;
import org.jalrenor.xray.standin.XrayStandIn;
import org.junit.jupiter.api.Test;

class XrayClientTest extends StandInTestBase {
    /**
     * A shared maven request for libs-release; its repo and path also build the download-status
     * request in the reload test.
     */
    private static final ArtifactMetadataRequest METADATA = new ArtifactMetadataRequest(null, "libs-release", "org/acme/app/1.0/app-1.0.jar", "maven", null);

    @Test
    void heartbeatGoesAliveReadsTheVersionAndStops() throws Exception {
        XrayClient client = connect(startStandIn("{}"), config().heartbeatDelaySeconds(1).build());
        // canExecute is false before any beat and is expected to turn true once the heartbeat has
        // gone alive.
        assertFalse(client.heartbeat().canExecute());
        client.heartbeat().start();
        await(client.heartbeat()::isAlive);
        assertEquals("3.100.2", client.heartbeat().getXrayVersion());
        assertTrue(client.heartbeat().canExecute());
        client.heartbeat().stop();
        assertFalse(client.heartbeat().isAlive());
        // Stopping is expected to record HEARTBEAT_STOPPED as the offline reason, not keep the
        // last live state.
        assertEquals(Messages.HEARTBEAT_STOPPED, client.heartbeat().getOfflineReason());
    }

    @Test
    void versionIsInvalidWhileAnUpgradeIsNeeded() throws Exception {
        // With upgradeNeededSupplier always true, isVersionValid stays false even after the
        // version call succeeds.
        XrayClient client = connect(startStandIn("{}"), config().upgradeNeededSupplier(() -> true).build());
        assertFalse(client.heartbeat().isVersionValid());
        assertEquals("3.100.2", client.heartbeat().requestXrayVersion());
        assertFalse(client.heartbeat().isVersionValid());
    }

    @Test
    void aClosedPortMakesTheHeartbeatReportUnreachable() throws Exception {
        XrayStandIn standIn = startStandIn("{}");
        // Stopping the server before connecting leaves its port closed, so beats are expected to
        // fail with a reason starting with UNREACHABLE.
        standIn.stop();
        XrayClient client = connect(standIn, config().heartbeatDelaySeconds(1).build());
        client.heartbeat().start();
        await(() -> client.heartbeat().getOfflineReason().startsWith(Messages.UNREACHABLE));
        assertFalse(client.heartbeat().isAlive());
    }

    @Test
    void aWrongPasswordGivesUnauthorized() throws Exception {
        XrayClient client = connect(startStandIn("{}"), config().password("wrong").build());
        ArtifactMetadataResponse response = client.artifactMetadata().getArtifactMetadata(METADATA);
        assertFalse(response.requestSucceeded());
        // The status message is passed as the assertion text so a mismatch shows what came back.
        assertTrue(response.statusMessage().startsWith(Messages.UNAUTHORIZED_ERROR), response.statusMessage());
    }

    @Test
    void anExpiredTokenIsRefreshedOnceAndTheNewOneIsUsed() throws Exception {
        // Expiry claims are epoch seconds, one minute past and one hour ahead: at 1,000,000 s the
        // exp values are 999,940 and 1,003,600.
        String expired = jwt(System.currentTimeMillis() / 1000 - 60);
        String fresh = jwt(System.currentTimeMillis() / 1000 + 3600);
        List<String> refreshed = new ArrayList<>();
        // The third argument is the refresh callback. The server accepts only the fresh token as
        // password, so with performTokenExpiryValidation on, a request can succeed only with the
        // refreshed token.
        XrayClient client = new XrayClientImpl(config().password(expired).performTokenExpiryValidation(true).build(),
                new ServicelistLoader(startStandIn("{\"password\": \"" + fresh + "\"}").getUrl()), oldToken -> {
                    refreshed.add(oldToken);
                    return fresh;
                });
        assertTrue(client.artifactMetadata().getArtifactMetadata(METADATA).requestSucceeded());
        assertTrue(client.artifactMetadata().getArtifactMetadata(METADATA).requestSucceeded());
        // Two calls but one refresh: the second call reuses the fresh token, and the callback
        // received the expired one.
        assertEquals(List.of(expired), refreshed);
        // This client is built directly instead of through connect, so shutDown does not know it
        // and the test closes it itself.
        client.close();
    }

    @Test
    void everyOutcomeMapsToAKnownMessage() throws Exception {
        // Each entry pairs an expected message prefix with the status and body a bare server
        // returns. The two 200 cases test a body that is not JSON and an empty body, not HTTP
        // errors.
        Map<String, Object[]> outcomes = Map.of(
                Messages.INVALID_LICENSE, new Object[]{402, "{}"},
                Messages.PERMISSIONS_ERROR, new Object[]{403, "{}"},
                Messages.SERVER_ERROR, new Object[]{503, "down"},
                Messages.INVALID_RESPONSE_FORMAT, new Object[]{200, "not json"},
                Messages.EMPTY_RESPONSE, new Object[]{200, ""});
        for (Map.Entry<String, Object[]> outcome : outcomes.entrySet()) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            byte[] body = ((String) outcome.getValue()[1]).getBytes(StandardCharsets.UTF_8);
            server.createContext("/", exchange -> {
                // A length of -1 tells HttpServer to send no body, which is how the empty-body
                // case reaches the client; writing the empty array then sends nothing.
                exchange.sendResponseHeaders((Integer) outcome.getValue()[0], body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            // A new server and XrayHttpClient per outcome keep the cases apart. try-with-resources
            // closes the client, and finally stops the server even when an assertion fails.
            try (XrayHttpClient http = new XrayHttpClient(config().build(),
                    new ServicelistLoader("http://localhost:" + server.getAddress().getPort()), null)) {
                ArtifactMetadataResponse response = http.execute(http.get("/any"), ArtifactMetadataResponse.class);
                assertFalse(response.requestSucceeded());
                assertTrue(response.statusMessage().startsWith(outcome.getKey()), response.statusMessage());
                // Beyond matching the prefix, every resulting message must be recognised by
                // Messages.isKnownMessage.
                assertTrue(Messages.isKnownMessage(response.statusMessage()));
            } finally {
                server.stop(0);
            }
        }
    }

    @Test
    void requestsCarryTheTraceIdAndTheVersionCallCredentialsOnlyWhenAsked() throws Exception {
        XrayStandIn standIn = startStandIn("{}");
        // Runs once without and once with authenticateVersionRequest against the same server, with
        // a new client and a new list each round.
        for (boolean authenticate : new boolean[]{false, true}) {
            List<String> seen = new ArrayList<>();
            // The interceptor records the trace header value and whether Authorization was
            // present, such as "trace-1 false". A single expected entry means the version call is
            // the only request.
            XrayClient client = connect(standIn, config().traceIdSupplier(() -> "trace-1").authenticateVersionRequest(authenticate)
                    .requestInterceptor((request, context) -> seen.add(request.getFirstHeader(XrayHttpClient.TRACE_ID_HEADER).getValue()
                            + " " + request.containsHeader("Authorization"))).build());
            client.heartbeat().requestXrayVersion();
            assertEquals(List.of("trace-1 " + authenticate), seen);
        }
    }

    @Test
    void reloadConfigResetAllCachesAndClose() throws Exception {
        XrayStandIn first = startStandIn("{}");
        XrayStandIn second = startStandIn("{\"xray_version\": \"3.101.0\"}");
        XrayClient client = connect(first, config().heartbeatDelaySeconds(1).build());
        ArtifactDownloadStatusRequest request = new ArtifactDownloadStatusRequest(null, METADATA.getRepo(), METADATA.getPath(), "maven", null, false);
        // The locally set blocked status is expected to be cleared by resetAllCaches, so the
        // lookup after it reports not blocked.
        client.downloadStatus().setDownloadStatus(METADATA, new ArtifactDownloadStatus(true, "set by test"));
        client.resetAllCaches();
        assertFalse(client.downloadStatus().getDownloadStatus(request, false).getDownloadBlocked());

        // Without a loader, reloadConfig keeps the first server but takes the new wrong password,
        // so the next call fails as unauthorized.
        client.reloadConfig(config().password("wrong").build());
        assertTrue(client.artifactMetadata().getArtifactMetadata(METADATA).statusMessage().startsWith(Messages.UNAUTHORIZED_ERROR));
        // The two-argument form also switches servers. The version 3.101.0 from the second
        // server's changes proves the switch, and the right password makes calls succeed again.
        client.reloadConfig(config().build(), new ServicelistLoader(second.getUrl()));
        assertEquals("3.101.0", client.heartbeat().requestXrayVersion());
        assertTrue(client.artifactMetadata().getArtifactMetadata(METADATA).requestSucceeded());

        client.heartbeat().start();
        await(client.heartbeat()::isAlive);
        // close() is expected to stop a running heartbeat with the same HEARTBEAT_STOPPED reason
        // that stop() gives.
        client.close();
        assertFalse(client.heartbeat().isAlive());
        assertEquals(Messages.HEARTBEAT_STOPPED, client.heartbeat().getOfflineReason());
    }

    /**
     * Builds an unsigned token: a base64url header naming alg none, a payload holding only exp, no
     * padding, and a literal third part.
     */
    private static String jwt(long exp) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(("{\"exp\":" + exp + "}").getBytes(StandardCharsets.UTF_8)) + ".signature";
    }
}
