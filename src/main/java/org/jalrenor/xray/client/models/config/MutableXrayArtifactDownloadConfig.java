/*
 * Mutable download-status settings with these defaults: a 300-second cache expiry, 120 seconds for
 * unscanned artifacts, at most 50000 cache entries, and blockOnError turned on. The one-argument
 * constructor overrides only blockOnError. The other values change through setters, which apply no
 * checks.
 */
package org.jalrenor.xray.client.models.config;

/**
 * Block thread configurations.
 *
 */
public class MutableXrayArtifactDownloadConfig implements XrayArtifactDownloadConfig {
    /**
     * Both expiry values are int seconds, while cacheMaxSize is a long.
     */
    private int cacheExpirationTimeSecs = 300;
    private int unscannedArtifactsCacheExpirationTimeSecs = 120;
    private long cacheMaxSize = 50000;
    private boolean blockOnError = true;

    public MutableXrayArtifactDownloadConfig() {
    }

    public MutableXrayArtifactDownloadConfig(boolean blockOnError) {
        this.blockOnError = blockOnError;
    }

    public int getCacheExpirationTimeSecs() {
        return cacheExpirationTimeSecs;
    }

    public int getUnscannedArtifactsCacheExpirationTimeSecs() {
        return unscannedArtifactsCacheExpirationTimeSecs;
    }

    public long getCacheMaxSize() {
        return cacheMaxSize;
    }

    /**
     * Uses the get prefix rather than is, matching the interface it implements.
     */
    public boolean getBlockOnError() { return blockOnError; }

    public void setCacheExpirationTimeSecs(int cacheExpirationTimeSecs) {
        this.cacheExpirationTimeSecs = cacheExpirationTimeSecs;
    }

    public void setUnscannedArtifactsCacheExpirationTimeSecs(int unscannedArtifactsCacheExpirationTimeSecs) {
        this.unscannedArtifactsCacheExpirationTimeSecs = unscannedArtifactsCacheExpirationTimeSecs;
    }

    public void setCacheMaxSize(long cacheMaxSize) {
        this.cacheMaxSize = cacheMaxSize;
    }

    public void setBlockOnError(boolean blockOnError) { this.blockOnError = blockOnError; }
}
