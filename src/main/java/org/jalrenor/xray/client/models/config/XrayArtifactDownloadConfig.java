/*
 * Read-only view of the download-status settings, whose defaults and setters come from
 * MutableXrayArtifactDownloadConfig.
 */
package org.jalrenor.xray.client.models.config;

/**
 * Block thread configurations.
 *
 */
public interface XrayArtifactDownloadConfig {
    int getCacheExpirationTimeSecs();

    int getUnscannedArtifactsCacheExpirationTimeSecs();

    long getCacheMaxSize();

    boolean getBlockOnError();
}
