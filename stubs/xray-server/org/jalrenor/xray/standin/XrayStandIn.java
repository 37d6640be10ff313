/*
 * Stand-in Xray server, for runs and tests of the client: a small HTTP server on loopback that
 * serves the paths the client calls. It answers from a JSON data file (user and password, version,
 * supported types, blocked artifacts, issues, release bundles, repository policies, curation) and
 * from what it was sent, kept in memory. It is not Xray: no scanning, no policies of its own.
 *
 * Run: XrayStandIn <port> <data file>
 */
package org.jalrenor.xray.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class XrayStandIn {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final JsonNode data;
    private final HttpServer server;
    private final Map<String, JsonNode> indexedArtifacts = new HashMap<>();
    private final Set<String> indexedRepos = new HashSet<>();
    private final Set<String> unblocked = new HashSet<>();

    public XrayStandIn(int port, Path dataFile) throws IOException {
        data = MAPPER.readTree(dataFile.toFile());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        XrayStandIn standIn = new XrayStandIn(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Stand-in Xray server listening on " + standIn.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private record Reply(int status, JsonNode body) {
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            JsonNode body = exchange.getRequestMethod().equals("POST")
                    ? MAPPER.readTree(exchange.getRequestBody()) : MAPPER.nullNode();
            Reply reply;
            if (!path.startsWith("/api/v1/system/") && !authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
                reply = new Reply(401, info("Bad credentials"));
            } else {
                reply = answer(path, exchange.getRequestURI().getQuery(), body);
            }
            byte[] bytes = reply.body() == null ? new byte[0] : MAPPER.writeValueAsBytes(reply.body());
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(reply.status(), bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }
    }

    private boolean authorized(String header) {
        // When the data file has no user entry, every request passes without credentials, unlike
        // Xray, which requires authentication on its API.
        if (!data.has("user")) {
            return true;
        }
        String expected = data.path("user").asText() + ":" + data.path("password").asText();
        return header != null && header.startsWith("Basic ")
                && expected.equals(new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8));
    }

    private Reply answer(String path, String query, JsonNode body) {
        switch (path) {
            case "/api/v1/system/ping":
                return ok(MAPPER.createObjectNode().put("status", "pong"));
            case "/api/v1/system/version":
                return ok(MAPPER.createObjectNode().put("xray_version", data.path("xray_version").asText()));
            case "/api/v1/supportedTypes":
                return ok(MAPPER.createObjectNode().set("supported_package_types", data.path("supported_package_types")));
            case "/api/v1/events/index":
                String artifact = key(body.path("repoKey"), body.path("path"));
                indexedArtifacts.put(artifact, body);
                return ok(info("Indexing artifact " + artifact + " (" + indexedArtifacts.size() + " indexed)"));
            case "/api/v1/events/repo":
                indexedRepos.add(body.path("repoKey").asText());
                return ok(info("Indexing repository " + body.path("repoKey").asText() + " (" + indexedRepos.size() + " indexed)"));
            case "/api/v1/scanBuild":
                return ok(info("Scanning build " + body.path("buildName").asText() + " " + body.path("buildNumber").asText())
                        .set("build", body));
            case "/api/v1/artifact/metadata":
            case "/api/v1/artifact/download_status":
                return ok(artifactStatus(body));
            case "/api/v1/artifact/unblock":
                unblocked.add(key(body.path("repo"), body.path("path")));
                return ok(info("Unblocked " + key(body.path("repo"), body.path("path"))));
            case "/api/v1/artifact/summary":
                return ok(summary(body));
            case "/api/v1/npm/audit":
                return ok(npmAudit(body, "check_apt=true".equals(query)));
            case "/api/v1/release_bundle/status":
                return ok(bundleStatus(body.path("releaseBundleName"), body.path("releaseBundleVersion")));
            case "/api/v2/release_bundle/index":
                return ok(info("Indexing release bundle " + key(body.path("releaseBundleV2Name"), body.path("releaseBundleV2Version"))));
            case "/api/v2/release_bundle/status":
                return ok(bundleStatus(body.path("releaseBundleV2Name"), body.path("releaseBundleV2Version")));
            case "/api/v1/repositories/indexed":
                return new Reply(200, null);
            case "/api/v1/repositories/policies":
                return ok(MAPPER.createObjectNode().set("repo_policy_settings", data.path("repo_policy_settings")));
            case "/api/v1/curation/supported_packages":
                return ok(MAPPER.createObjectNode().set("supportedPackages", data.path("curation").path("supported_packages")));
            case "/api/v1/curation/package_status":
                return packageStatus(body);
            case "/api/v1/curation/cached_package_event":
            case "/api/v1/curation/repo_event":
                return ok(info("Recorded event " + body));
            case "/api/v1/curation/repo_index":
                return ok(repoIndex(body));
            default:
                return new Reply(404, info("No such path: " + path));
        }
    }

    private ObjectNode artifactStatus(JsonNode request) {
        String artifact = key(request.path("repo"), request.path("path"));
        JsonNode reason = data.path("blocked_artifacts").get(artifact);
        boolean blocked = reason != null && !unblocked.contains(artifact);
        ObjectNode status = MAPPER.createObjectNode()
                .put("download_blocked", blocked)
                .put("download_blocked_reason", blocked ? reason.asText() : "");
        return MAPPER.createObjectNode()
                .put("artifact_processed", indexedArtifacts.containsKey(artifact))
                .set("artifact_download_status", status);
    }

    private ObjectNode summary(JsonNode request) {
        ArrayNode versions = MAPPER.createArrayNode();
        for (JsonNode version : request.path("versions")) {
            ObjectNode answer = versions.addObject()
                    .put("version", version.path("version").asText())
                    .put("sha256", version.path("sha256").asText());
            if (request.path("include_summary").asBoolean()) {
                ObjectNode counts = answer.putObject("issue_counts");
                for (JsonNode issue : data.path("issues").path(version.path("sha256").asText())) {
                    String severity = issue.path("severity").asText();
                    counts.put(severity, counts.path(severity).asInt() + 1);
                }
            }
        }
        return MAPPER.createObjectNode().set("versions", versions);
    }

    private ObjectNode npmAudit(JsonNode request, boolean checkApt) {
        ObjectNode report = MAPPER.createObjectNode().put("check_apt", checkApt);
        ObjectNode issues = report.putObject("issues");
        request.path("audit_request_data").path("dependencies").fieldNames().forEachRemaining(name -> {
            if (data.path("npm_issues").has(name)) {
                issues.set(name, data.path("npm_issues").get(name));
            }
        });
        return report;
    }

    private ObjectNode bundleStatus(JsonNode name, JsonNode version) {
        return MAPPER.createObjectNode().put("status", data.path("release_bundles").path(key(name, version)).asText("NOT_FOUND"));
    }

    private Reply packageStatus(JsonNode request) {
        JsonNode curation = data.path("curation");
        String url = request.path("downloadUrl").asText();
        if (request.path("pollingRetry").asInt() < curation.path("pending").path(url).asInt()) {
            return new Reply(202, null);
        }
        JsonNode reason = curation.path("blocked").get(url);
        ObjectNode answer = MAPPER.createObjectNode().put("blocked", reason != null);
        return ok(reason == null ? answer : answer.put("reason", reason.asText()));
    }

    private ObjectNode repoIndex(JsonNode request) {
        JsonNode blockedUrls = data.path("curation").path("blocked");
        ArrayNode blockedPackages = MAPPER.createArrayNode();
        for (JsonNode pkg : request.path("packages")) {
            ArrayNode versions = MAPPER.createArrayNode();
            StringBuilder reasons = new StringBuilder();
            for (JsonNode version : pkg.path("versions")) {
                JsonNode reason = blockedUrls.get(version.path("downloadUrl").asText());
                if (reason != null) {
                    versions.add(version.path("version").asText());
                    reasons.append(reasons.length() == 0 ? "" : "; ").append(reason.asText());
                }
            }
            if (!versions.isEmpty()) {
                blockedPackages.addObject().put("packageName", pkg.path("packageName").asText())
                        .put("allowed", false).put("message", reasons.toString()).set("versions", versions);
            }
        }
        return MAPPER.createObjectNode().set("blockedPackages", blockedPackages);
    }

    private static String key(JsonNode first, JsonNode second) {
        return first.asText() + "/" + second.asText().replaceFirst("^/+", "");
    }

    private static ObjectNode info(String text) {
        return MAPPER.createObjectNode().put("info", text);
    }

    private static Reply ok(JsonNode body) {
        return new Reply(200, body);
    }
}
