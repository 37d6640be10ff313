/*
 * Handles curation calls to Xray: the supported-packages list, package status with polling while
 * Xray answers 202, events sent to an endpoint the request names, and filtering of a repository
 * index. Supported packages are kept as one snapshot with its own expiry time, and package
 * statuses are kept in a Guava cache keyed by the request object. Only successful answers are
 * cached, so failures are fetched again on the next call. reloadConfig replaces the config, builds
 * a fresh status cache and drops the snapshot; the constructor uses it for the first setup.
 */
package org.jalrenor.xray.client.curation;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.jalrenor.xray.client.http.XrayHttpClient;
import org.jalrenor.xray.client.models.config.CurationConfig;
import org.jalrenor.xray.client.models.curation.CurationPackageStatusRequest;
import org.jalrenor.xray.client.models.curation.CurationPackageStatusResponse;
import org.jalrenor.xray.client.models.curation.CurationSupportedPackagesResponse;
import org.jalrenor.xray.client.models.curation.event.CurationEventRequest;
import org.jalrenor.xray.client.models.curation.event.CurationEventResponse;
import org.jalrenor.xray.client.models.curation.repoindex.CurationRepoIndexRequest;
import org.jalrenor.xray.client.models.curation.repoindex.CurationRepoIndexResponse;

public class CurationHandlerImpl implements CurationHandler {
    static final String SUPPORTED_PACKAGES_PATH = "/api/v1/curation/supported_packages";
    static final String PACKAGE_STATUS_PATH = "/api/v1/curation/package_status";
    static final String REPO_INDEX_PATH = "/api/v1/curation/repo_index";

    private final XrayHttpClient http;
    private volatile CurationConfig config;
    private volatile Cache<CurationPackageStatusRequest, CurationPackageStatusResponse> packageStatusCache;
    private volatile CurationSupportedPackagesResponse supportedPackages;
    /**
     * Milliseconds since the epoch; it and the snapshot are read without a lock, so concurrent
     * callers that find it expired may each fetch the list.
     */
    private volatile long supportedPackagesExpiresAt;

    public CurationHandlerImpl(XrayHttpClient http, CurationConfig config) {
        this.http = http;
        reloadConfig(config);
    }

    @Override
    public CurationSupportedPackagesResponse getSupportedPackages() {
        CurationSupportedPackagesResponse cached = supportedPackages;
        if (cached != null && supportedPackagesExpiresAt > System.currentTimeMillis()) {
            return cached;
        }
        // A failed fetch is returned to the caller but does not replace the stored snapshot, which
        // stays expired, so the next call fetches again.
        CurationSupportedPackagesResponse response = http.execute(http.get(SUPPORTED_PACKAGES_PATH), CurationSupportedPackagesResponse.class);
        if (response.requestSucceeded()) {
            supportedPackagesExpiresAt = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(config.getSupportedPackagesCachePeriodSeconds());
            supportedPackages = response;
        }
        return response;
    }

    /**
     * Asks again while Xray answers 202, sending pollingRetry raised by one each time; the caller's
     * request is left as it is.
     */
    @Override
    public CurationPackageStatusResponse getPackageStatus(CurationPackageStatusRequest request) {
        // The request is copied into a JSON tree once, and only pollingRetry is overwritten on
        // each round, so the caller's object is never changed.
        ObjectNode body = XrayHttpClient.MAPPER.valueToTree(request);
        for (int retry = 0; ; retry++) {
            // A one-element array lets the lambda record the status code; when Xray is unreachable
            // the listener is not called, the code stays 0, and the unreachable response is
            // returned at once.
            int[] status = new int[1];
            // Example: a request with pollingRetry 2 is sent with 2, then 3, then 4, and so on.
            body.put("pollingRetry", request.getPollingRetry() + retry);
            HttpPost post = http.post(PACKAGE_STATUS_PATH, body);
            if (request.getRequestHeaders() != null) {
                // Each round builds a new HttpPost, so the request headers are set again every
                // time.
                request.getRequestHeaders().forEach(post::setHeader);
            }
            CurationPackageStatusResponse response = http.execute(post, CurationPackageStatusResponse.class,
                    (answer, statusCode) -> status[0] = statusCode);
            if (status[0] != HttpStatus.SC_ACCEPTED) {
                return response;
            }
            // Rounds run without any pause; with a maximum of 3 retries, four 202 answers in a row
            // end with an empty-response status.
            if (retry >= config.getPackageStatusMaxRetries()) {
                response.setXrayEmptyResponseStatus();
                return response;
            }
        }
    }

    @Override
    public CurationPackageStatusResponse getPackageStatusFromCache(CurationPackageStatusRequest request) {
        // Lookups depend on the request type's equals and hashCode, which Guava uses to match
        // keys.
        CurationPackageStatusResponse response = packageStatusCache.getIfPresent(request);
        if (response == null) {
            response = getPackageStatus(request);
            // Failed or 202-exhausted answers are not stored, so they are asked again next time.
            if (response.requestSucceeded()) {
                packageStatusCache.put(request, response);
            }
        }
        return response;
    }

    @Override
    public void invalidatePackageStatusCache() {
        packageStatusCache.invalidateAll();
    }

    @Override
    public CurationEventResponse sendEvent(CurationEventRequest request) {
        // The endpoint comes from the request and is appended to the Xray URL like any fixed path.
        return http.execute(http.post(request.getEndpoint(), request), CurationEventResponse.class);
    }

    @Override
    public @Nullable CurationRepoIndexResponse filterBlockedVersions(@Nonnull CurationRepoIndexRequest request) {
        CurationRepoIndexResponse response = http.execute(http.post(REPO_INDEX_PATH, request), CurationRepoIndexResponse.class);
        // Any failure gives null, so the caller cannot tell a network error from a login or server
        // error.
        return response.requestSucceeded() ? response : null;
    }

    public void reloadConfig(CurationConfig config) {
        this.config = config;
        this.packageStatusCache = CacheBuilder.newBuilder()
                .expireAfterWrite(config.getPackageStatusCachePeriodSeconds(), TimeUnit.SECONDS)
                .build();
        // Forces the next getSupportedPackages call to fetch with the new period.
        this.supportedPackages = null;
    }
}
