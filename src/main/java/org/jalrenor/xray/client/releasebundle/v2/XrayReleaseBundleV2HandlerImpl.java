/*
 * Indexes release bundles v2 and reads their status by POSTing to the v2 endpoints through
 * XrayHttpClient; the two methods report failure differently.
 */
package org.jalrenor.xray.client.releasebundle.v2;

import lombok.NonNull;

import org.apache.http.client.HttpResponseException;
import org.jalrenor.xray.client.http.XrayHttpClient;
import org.jalrenor.xray.client.models.releasebundle.v2.ReleaseBundleV2IndexRequest;
import org.jalrenor.xray.client.models.releasebundle.v2.ReleaseBundleV2IndexResponse;
import org.jalrenor.xray.client.models.releasebundle.v2.ReleaseBundleV2StatusRequest;
import org.jalrenor.xray.client.models.releasebundle.v2.ReleaseBundleV2StatusResponse;

public class XrayReleaseBundleV2HandlerImpl implements XrayReleaseBundleV2Handler {
    static final String INDEX_PATH = "/api/v2/release_bundle/index";
    static final String STATUS_PATH = "/api/v2/release_bundle/status";

    private final XrayHttpClient http;

    public XrayReleaseBundleV2HandlerImpl(XrayHttpClient http) {
        this.http = http;
    }

    @Override
    public @NonNull ReleaseBundleV2IndexResponse index(@NonNull ReleaseBundleV2IndexRequest request) {
        // A failure comes back as a response whose requestSucceeded is false, as with a rejected
        // password in the tests.
        return http.execute(http.post(INDEX_PATH, request), ReleaseBundleV2IndexResponse.class);
    }

    @Override
    public @NonNull ReleaseBundleV2StatusResponse status(@NonNull ReleaseBundleV2StatusRequest request) throws HttpResponseException {
        // executeOrThrow turns an error status into HttpResponseException, such as 401 for bad
        // credentials, instead of returning a response.
        return http.executeOrThrow(http.post(STATUS_PATH, request), ReleaseBundleV2StatusResponse.class);
    }
}
