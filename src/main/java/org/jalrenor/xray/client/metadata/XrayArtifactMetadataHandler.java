package org.jalrenor.xray.client.metadata;

import org.jalrenor.xray.client.models.metadata.ArtifactMetadataRequest;
import org.jalrenor.xray.client.models.metadata.ArtifactMetadataResponse;
import org.jalrenor.xray.client.models.metadata.ArtifactSummaryRequest;
import org.jalrenor.xray.client.models.metadata.ArtifactSummaryResponse;

/**
 * Artifact Metadata handler interface.
 */
public interface XrayArtifactMetadataHandler {

    /**
     * Gets metadata on a single artifact.
     *
     * @param artifactMetadataRequest artifact metadata request
     * @return                        artifact metadata response
     */
    ArtifactMetadataResponse getArtifactMetadata(ArtifactMetadataRequest artifactMetadataRequest);

    /**
     * Send artifact summary request
     *
     * @param req the request
     * @return the response body
     */
    ArtifactSummaryResponse getArtifactSummary(ArtifactSummaryRequest req);

}
