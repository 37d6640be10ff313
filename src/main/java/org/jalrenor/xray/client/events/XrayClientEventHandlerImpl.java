/*
 * Posts index, repository and build-scan events to Xray. Index events use the caller's timeout as
 * the socket timeout, and build scans use the config's builds socket timeout and return the raw
 * response, which the caller closes and which is null on an I/O failure. Index and repository
 * events record the HTTP status on the parsed answer through setStatusCode.
 */
package org.jalrenor.xray.client.events;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.jalrenor.xray.client.http.XrayHttpClient;
import org.jalrenor.xray.client.models.build.ScanBuildRequest;
import org.jalrenor.xray.client.models.event.IndexEventRequest;
import org.jalrenor.xray.client.models.event.IndexEventResponse;
import org.jalrenor.xray.client.models.event.IndexRepoRequest;

public class XrayClientEventHandlerImpl implements XrayClientEventHandler {
    static final String INDEX_EVENT_PATH = "/api/v1/events/index";
    static final String REPO_EVENT_PATH = "/api/v1/events/repo";
    static final String SCAN_BUILD_PATH = "/api/v1/scanBuild";

    private final XrayHttpClient http;

    public XrayClientEventHandlerImpl(XrayHttpClient http) {
        this.http = http;
    }

    @Override
    public IndexEventResponse sendIndexEvent(IndexEventRequest req, long timeout) {
        // Math.toIntExact throws ArithmeticException before sending when the timeout does not fit
        // in an int; the value becomes the Apache socket timeout, in milliseconds.
        return http.execute(http.withSocketTimeout(http.post(INDEX_EVENT_PATH, req), Math.toIntExact(timeout)),
                IndexEventResponse.class, IndexEventResponse::setStatusCode);
    }

    @Override
    public IndexEventResponse sendRepoEvent(IndexRepoRequest req) {
        return http.execute(http.post(REPO_EVENT_PATH, req), IndexEventResponse.class, IndexEventResponse::setStatusCode);
    }

    @Override
    public CloseableHttpResponse scanBuildEvent(ScanBuildRequest req) {
        return http.sendRaw(http.withSocketTimeout(http.post(SCAN_BUILD_PATH, req), http.getConfig().getBuildsSocketTimeout()));
    }
}
