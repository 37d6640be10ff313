/*
 * Declares indexing and status lookup for release bundles, each taking a request and returning a
 * response, with Lombok @NonNull on the arguments and results.
 */
package org.jalrenor.xray.client.releasebundle.v2;

import lombok.NonNull;

import org.apache.http.client.HttpResponseException;
import org.jalrenor.xray.client.models.releasebundle.v2.ReleaseBundleV2IndexRequest;
import org.jalrenor.xray.client.models.releasebundle.v2.ReleaseBundleV2IndexResponse;
import org.jalrenor.xray.client.models.releasebundle.v2.ReleaseBundleV2StatusRequest;
import org.jalrenor.xray.client.models.releasebundle.v2.ReleaseBundleV2StatusResponse;

public interface XrayReleaseBundleV2Handler {

    @NonNull
    ReleaseBundleV2IndexResponse index(@NonNull ReleaseBundleV2IndexRequest request);

    /**
     * Only status declares HttpResponseException, while index declares no checked exception.
     */
    @NonNull
    ReleaseBundleV2StatusResponse status(@NonNull ReleaseBundleV2StatusRequest request) throws HttpResponseException;
}
