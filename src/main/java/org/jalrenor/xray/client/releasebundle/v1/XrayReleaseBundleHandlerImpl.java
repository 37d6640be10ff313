/*
 * Looks up release bundle v1 statuses in Xray and keeps non-null answers in a Guava cache keyed by
 * the request, so an equal request within the expiry window skips the HTTP call. Expiry and size
 * come from XrayReleaseBundleConfig and are fixed when the cache is built, so reloadConfig swaps
 * in a fresh, empty cache instead of retuning the old one.
 */
package org.jalrenor.xray.client.releasebundle.v1;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpResponseException;
import org.jalrenor.xray.client.http.XrayHttpClient;
import org.jalrenor.xray.client.models.config.XrayReleaseBundleConfig;
import org.jalrenor.xray.client.models.releasebundle.v1.ReleaseBundleStatus;
import org.jalrenor.xray.client.models.releasebundle.v1.ReleaseBundleStatusRequest;
import org.jalrenor.xray.client.models.releasebundle.v2.ReleaseBundleV2StatusResponse;

public class XrayReleaseBundleHandlerImpl implements XrayReleaseBundleHandler {
    static final String STATUS_PATH = "/api/v1/release_bundle/status";

    private final XrayHttpClient http;
    /**
     * volatile so a cache built by reloadConfig on one thread is seen by lookups on other threads.
     */
    private volatile Cache<ReleaseBundleStatusRequest, ReleaseBundleStatus> cache;

    public XrayReleaseBundleHandlerImpl(XrayHttpClient http, XrayReleaseBundleConfig config) {
        this.http = http;
        reloadConfig(config);
    }

    /**
     * The status Xray gives, from the cache when it holds one; null when Xray gave none.
     */
    @Override
    public ReleaseBundleStatus getReleaseBundleStatus(ReleaseBundleStatusRequest request) throws HttpResponseException {
        ReleaseBundleStatus status = cache.getIfPresent(request);
        if (status == null) {
            status = http.executeOrThrow(http.post(STATUS_PATH, request), ReleaseBundleV2StatusResponse.class).getStatus();
            // Guava caches reject null values, so a missing status is not stored and the next
            // lookup asks Xray again.
            if (status != null) {
                cache.put(request, status);
            }
        }
        return status;
    }

    public void reset() {
        cache.invalidateAll();
    }

    public void reloadConfig(XrayReleaseBundleConfig config) {
        cache = CacheBuilder.newBuilder()
                .expireAfterWrite(config.getCacheExpirationTimeSecs(), TimeUnit.SECONDS)
                .maximumSize(config.getCacheMaxSize())
                .build();
    }
}
