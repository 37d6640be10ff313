/*
 * Interface for reading, recording and clearing an artifact's download status, which can also
 * reload itself from an XrayArtifactDownloadConfig.
 */
package org.jalrenor.xray.client.block;

import org.jalrenor.xray.client.models.config.XrayArtifactDownloadConfig;
import org.jalrenor.xray.client.models.metadata.ArtifactMetadataRequest;
import org.jalrenor.xray.client.models.status.ArtifactDownloadStatus;
import org.jalrenor.xray.client.models.status.ArtifactDownloadStatusRequest;
import org.jalrenor.xray.client.models.status.UnblockArtifactResponse;

/**
 * Download status handler.
 *
 */
public interface XrayDownloadStatusHandler {
    /**
     * Records the given status against the artifact described by the metadata request.
     */
    void setDownloadStatus(ArtifactMetadataRequest artifactMetadataRequest, ArtifactDownloadStatus block);

    /**
     * The forceUpdate flag is chosen by the caller on each lookup.
     */
    ArtifactDownloadStatus getDownloadStatus(ArtifactDownloadStatusRequest artifactDownloadStatusRequest, boolean forceUpdate);

    /**
     * Answers with an UnblockArtifactResponse for the artifact named in the status request.
     */
    UnblockArtifactResponse unblockArtifact(ArtifactDownloadStatusRequest artifactDownloadStatusRequest);

    void reset();

    /**
     * Reloads the download status handler.
     *
     * @param config Updated configuration.
     */
    void reloadConfig(XrayArtifactDownloadConfig config);
}
