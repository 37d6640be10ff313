/*
 * Answers whether an artifact download is blocked, caching Xray's answer per "repo:path" key. Each
 * entry holds its own absolute expiry, and Guava's expireAfterWrite uses the longer of the two
 * configured periods, so the expiry check inside getDownloadStatus is what decides freshness.
 * Failed answers are never cached; they produce a status whose block flag comes from the request's
 * XrayNotAvailableMode. reloadConfig replaces both the config and the cache, which drops every
 * entry, and the constructor relies on it for the first setup.
 */
package org.jalrenor.xray.client.block;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import org.jalrenor.xray.client.http.XrayHttpClient;
import org.jalrenor.xray.client.models.config.XrayArtifactDownloadConfig;
import org.jalrenor.xray.client.models.metadata.ArtifactMetadataRequest;
import org.jalrenor.xray.client.models.metadata.ArtifactMetadataResponse;
import org.jalrenor.xray.client.models.status.ArtifactDownloadStatus;
import org.jalrenor.xray.client.models.status.ArtifactDownloadStatusRequest;
import org.jalrenor.xray.client.models.status.UnblockArtifactResponse;
import org.jalrenor.xray.client.models.status.XrayNotAvailableMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XrayDownloadStatusHandlerImpl implements XrayDownloadStatusHandler {
    static final String DOWNLOAD_STATUS_PATH = "/api/v1/artifact/download_status";
    static final String UNBLOCK_PATH = "/api/v1/artifact/unblock";
    private static final Logger log = LoggerFactory.getLogger(XrayDownloadStatusHandlerImpl.class);

    private final XrayHttpClient http;
    private volatile XrayArtifactDownloadConfig config;
    /**
     * Volatile because reloadConfig swaps in a whole new cache object.
     */
    private volatile Cache<String, CachedStatus> cache;

    public XrayDownloadStatusHandlerImpl(XrayHttpClient http, XrayArtifactDownloadConfig config) {
        this.http = http;
        reloadConfig(config);
    }

    @Override
    public void setDownloadStatus(ArtifactMetadataRequest artifactMetadataRequest, ArtifactDownloadStatus block) {
        // Statuses stored from outside always use the processed-artifact expiry.
        put(key(artifactMetadataRequest.getRepo(), artifactMetadataRequest.getPath()), block, config.getCacheExpirationTimeSecs());
    }

    @Override
    public ArtifactDownloadStatus getDownloadStatus(ArtifactDownloadStatusRequest request, boolean forceUpdate) {
        String key = key(request.getRepo(), request.getPath());
        CachedStatus cached = cache.getIfPresent(key);
        // Example: with periods of 600 s for processed and 60 s for unscanned artifacts, an
        // unscanned entry written at t stays in Guava until t+600 s but is served only until t+60
        // s. forceUpdate skips the lookup, but the fresh answer is still stored.
        if (!forceUpdate && cached != null && cached.expiresAt > System.currentTimeMillis()) {
            return cached.status;
        }
        ArtifactMetadataResponse response = http.execute(http.post(DOWNLOAD_STATUS_PATH, request), ArtifactMetadataResponse.class);
        ArtifactDownloadStatus status = response.getArtifactDownloadStatus();
        // A successful answer that carries no download status is relabelled as an empty response
        // before the success check below.
        if (response.requestSucceeded() && status == null) {
            response.setXrayEmptyResponseStatus();
        }
        // Failures are logged with the path and not cached, so the next call asks Xray again;
        // USE_SYSTEM_PROPERTY takes blockOnError from the config, and any other mode supplies its
        // own block flag.
        if (!response.requestSucceeded()) {
            XrayNotAvailableMode mode = request.getXrayNotAvailableMode();
            log.warn(mode.getLogMessage(), request.getPath());
            boolean block = mode == XrayNotAvailableMode.USE_SYSTEM_PROPERTY ? config.getBlockOnError() : mode.getBlock();
            ArtifactDownloadStatus failed = new ArtifactDownloadStatus(block, response.statusMessage());
            failed.setErrorStatus(response.statusMessage());
            return failed;
        }
        status.setSuccessStatus();
        // Artifacts Xray has already processed keep the normal period; all others use the
        // unscanned-artifacts period.
        put(key, status, response.isArtifactProcessed()
                ? config.getCacheExpirationTimeSecs() : config.getUnscannedArtifactsCacheExpirationTimeSecs());
        return status;
    }

    @Override
    public UnblockArtifactResponse unblockArtifact(ArtifactDownloadStatusRequest request) {
        UnblockArtifactResponse response = http.execute(http.post(UNBLOCK_PATH, request), UnblockArtifactResponse.class);
        // The cached entry is dropped only on success, so the next status query goes to Xray.
        if (response.requestSucceeded()) {
            cache.invalidate(key(request.getRepo(), request.getPath()));
        }
        return response;
    }

    @Override
    public void reset() {
        cache.invalidateAll();
    }

    @Override
    public void reloadConfig(XrayArtifactDownloadConfig config) {
        this.config = config;
        // A new cache discards every stored status, including any set through setDownloadStatus.
        this.cache = CacheBuilder.newBuilder()
                .maximumSize(config.getCacheMaxSize())
                .expireAfterWrite(Math.max(config.getCacheExpirationTimeSecs(), config.getUnscannedArtifactsCacheExpirationTimeSecs()), TimeUnit.SECONDS)
                .build();
    }

    private void put(String key, ArtifactDownloadStatus status, int expirationSecs) {
        cache.put(key, new CachedStatus(status, System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expirationSecs)));
    }

    private static String key(String repo, String path) {
        // Plain concatenation, so a null repo gives a key such as
        // "null:org/acme/bad/1.0/bad-1.0.jar".
        return repo + ":" + path;
    }

    private record CachedStatus(ArtifactDownloadStatus status, long expiresAt) {
    }
}
