/*
 * Sends artifact metadata and artifact summary requests to Xray as POST bodies through the shared
 * XrayHttpClient and maps each JSON answer onto its response class. The handler keeps no state
 * besides that client.
 */
package org.jalrenor.xray.client.metadata;

import org.jalrenor.xray.client.http.XrayHttpClient;
import org.jalrenor.xray.client.models.metadata.ArtifactMetadataRequest;
import org.jalrenor.xray.client.models.metadata.ArtifactMetadataResponse;
import org.jalrenor.xray.client.models.metadata.ArtifactSummaryRequest;
import org.jalrenor.xray.client.models.metadata.ArtifactSummaryResponse;

public class XrayArtifactMetadataHandlerImpl implements XrayArtifactMetadataHandler {
    static final String METADATA_PATH = "/api/v1/artifact/metadata";
    static final String SUMMARY_PATH = "/api/v1/artifact/summary";

    private final XrayHttpClient http;

    public XrayArtifactMetadataHandlerImpl(XrayHttpClient http) {
        this.http = http;
    }

    @Override
    public ArtifactMetadataResponse getArtifactMetadata(ArtifactMetadataRequest artifactMetadataRequest) {
        // execute, unlike executeOrThrow, reports a failed call through the response's
        // requestSucceeded instead of throwing, as the tests show for the v2 index call.
        return http.execute(http.post(METADATA_PATH, artifactMetadataRequest), ArtifactMetadataResponse.class);
    }

    @Override
    public ArtifactSummaryResponse getArtifactSummary(ArtifactSummaryRequest req) {
        return http.execute(http.post(SUMMARY_PATH, req), ArtifactSummaryResponse.class);
    }
}
