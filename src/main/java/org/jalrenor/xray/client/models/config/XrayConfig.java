/*
 * Holds the connection, authentication, caching and hook settings for an Xray client, and builds
 * them through the nested Builder, which is the only way to get an instance because the
 * constructor is private. The Builder owns a single config object and writes each setting straight
 * into it. Settings for artifact download, release bundles, supported types, heartbeat, repository
 * policies and curation go into six sub-objects that the config creates with itself and never
 * replaces. Scalar fields start with defaults and keep them unless a builder method overrides
 * them. Readers reach every value through plain getters, and the interceptor lists and sub-objects
 * come back as the live instances.
 */
package org.jalrenor.xray.client.models.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpProcessor;
import org.jalrenor.client.http.model.ProxyConfig;

public class XrayConfig {
    private String userName;
    private String password;
    /**
     * Off unless the builder turns it on; userName and password stay null until they are set.
     */
    private boolean performTokenExpiryValidation = false;
    /**
     * Defaults for the timeouts and pool size; builder methods of the same names replace them one
     * by one, and nothing here checks ranges, so zero or negative values pass through as given.
     */
    private int connectionTimeout = 3000;
    /**
     * Starts at -1, unlike the other timeouts, and stays so unless connectionRequestTimeout is
     * called.
     */
    private int connectionRequestTimeout = -1;
    /**
     * Defaults to 40 times socketTimeout (600000 / 15000) and is set separately from the general
     * socketTimeout.
     */
    private int buildsSocketTimeout = 600000;
    private int socketTimeout = 15000;
    private int maxConnections = 50;
    private ProxyConfig proxyConfig;
    /**
     * The upgrade supplier, latency recorder and trace-id supplier stay null unless the builder
     * sets them, so any reader has to check for null before calling them.
     */
    private Supplier<Boolean> upgradeNeededSupplier;
    private BiConsumer<String, Long> externalLatencyRecorder;
    private Supplier<String> traceIdSupplier;
    private String artifactoryId;
    private HttpProcessor httpProcessor;
    private boolean authenticateVersionRequest;
    /**
     * Final and filled only through the Builder's interceptor methods; the lists keep call order
     * and accept the same interceptor twice.
     */
    private final List<HttpRequestInterceptor> requestInterceptors;
    private final List<HttpResponseInterceptor> responseInterceptors;
    /**
     * Created together with the config and never reassigned, so these getters never return null;
     * builder methods such as cacheMaxSize write into these objects rather than replacing them.
     */
    private final MutableXrayArtifactDownloadConfig artifactDownloadConfig = new MutableXrayArtifactDownloadConfig();
    private final MutableXrayReleaseBundleConfig releaseBundleConfig = new MutableXrayReleaseBundleConfig();
    private final MutableXraySupportedTypesConfig supportedTypesConfig = new MutableXraySupportedTypesConfig();
    private final MutableXrayHeartbeatConfig heartbeatConfig = new MutableXrayHeartbeatConfig();
    private final MutableXrayRepositoriesPoliciesConfig repositoriesPoliciesConfig = new MutableXrayRepositoriesPoliciesConfig();
    private final MutableCurationConfig curationConfig = new MutableCurationConfig();

    public String getUserName() {
        return this.userName;
    }

    public String getPassword() {
        return this.password;
    }

    public boolean isPerformTokenExpiryValidation() {
        return this.performTokenExpiryValidation;
    }

    public int getConnectionTimeout() {
        return this.connectionTimeout;
    }

    public int getConnectionRequestTimeout() {
        return this.connectionRequestTimeout;
    }

    public int getBuildsSocketTimeout() {
        return this.buildsSocketTimeout;
    }

    public int getSocketTimeout() {
        return this.socketTimeout;
    }

    public int getMaxConnections() {
        return this.maxConnections;
    }

    public ProxyConfig getProxyConfig() {
        return this.proxyConfig;
    }

    public Supplier<Boolean> getUpgradeNeededSupplier() {
        return this.upgradeNeededSupplier;
    }

    public BiConsumer<String, Long> getExternalLatencyRecorder() {
        return this.externalLatencyRecorder;
    }

    public Supplier<String> getTraceIdSupplier() {
        return this.traceIdSupplier;
    }

    public String getArtifactoryId() {
        return this.artifactoryId;
    }

    public HttpProcessor getHttpProcessor() {
        return this.httpProcessor;
    }

    public boolean isAuthenticateVersionRequest() {
        return this.authenticateVersionRequest;
    }

    /**
     * Returns the live list, so a caller that adds to it changes the interceptors this config
     * holds.
     */
    public List<HttpRequestInterceptor> getRequestInterceptors() {
        return this.requestInterceptors;
    }

    public List<HttpResponseInterceptor> getResponseInterceptors() {
        return this.responseInterceptors;
    }

    public MutableXrayArtifactDownloadConfig getArtifactDownloadConfig() {
        return this.artifactDownloadConfig;
    }

    public MutableXrayReleaseBundleConfig getReleaseBundleConfig() {
        return this.releaseBundleConfig;
    }

    public MutableXraySupportedTypesConfig getSupportedTypesConfig() {
        return this.supportedTypesConfig;
    }

    public MutableXrayHeartbeatConfig getHeartbeatConfig() {
        return this.heartbeatConfig;
    }

    public MutableXrayRepositoriesPoliciesConfig getRepositoriesPoliciesConfig() {
        return this.repositoriesPoliciesConfig;
    }

    public MutableCurationConfig getCurationConfig() {
        return this.curationConfig;
    }

    /**
     * Private, so instances come only from Builder; both interceptor lists start empty here.
     */
    private XrayConfig() {
        this.requestInterceptors = new ArrayList<>();
        this.responseInterceptors = new ArrayList<>();
    }

    /**
     * Each method sets one value on the builder's single config and returns the builder, so calls
     * chain in any order and a later call for the same setting overwrites an earlier one, except
     * the interceptor methods, which append.
     */
    public static class Builder {
        /**
         * One config per Builder, created up front; setters change it directly instead of copying
         * values in at build time.
         */
        XrayConfig config = new XrayConfig();

        public Builder authenticateVersionRequest(boolean authenticateVersionRequest) {
            this.config.authenticateVersionRequest = authenticateVersionRequest;
            return this;
        }

        public Builder username(String userName) {
            this.config.userName = userName;
            return this;
        }

        public Builder password(String password) {
            this.config.password = password;
            return this;
        }

        public Builder performTokenExpiryValidation(boolean performTokenExpiryValidation) {
            this.config.performTokenExpiryValidation = performTokenExpiryValidation;
            return this;
        }

        public Builder connectionTimeout(int connectionTimeout) {
            this.config.connectionTimeout = connectionTimeout;
            return this;
        }

        public Builder connectionRequestTimeout(int connectionRequestTimeout) {
            this.config.connectionRequestTimeout = connectionRequestTimeout;
            return this;
        }

        public Builder buildsSocketTimeout(int buildsSocketTimeout) {
            this.config.buildsSocketTimeout = buildsSocketTimeout;
            return this;
        }

        /**
         * Sets the general socketTimeout, not buildsSocketTimeout.
         */
        public Builder socketTimeout(int normalSocketTimeout) {
            this.config.socketTimeout = normalSocketTimeout;
            return this;
        }

        public Builder maxConnections(int maxConnections) {
            this.config.maxConnections = maxConnections;
            return this;
        }

        /**
         * Goes to the artifact-download settings; releaseBundleCacheExpirationTimeSecs sets the
         * value of the same name on the release-bundle settings instead.
         */
        public Builder cacheExpirationTimeSecs(int cacheExpirationTimeSecs) {
            this.config.artifactDownloadConfig.setCacheExpirationTimeSecs(cacheExpirationTimeSecs);
            return this;
        }

        public Builder releaseBundleCacheExpirationTimeSecs(int cacheExpirationTimeSecs) {
            this.config.releaseBundleConfig.setCacheExpirationTimeSecs(cacheExpirationTimeSecs);
            return this;
        }

        public Builder unscannedArtifactsCacheExpirationTimeSecs(int unscannedArtifactsCacheExpirationTimeSecs) {
            this.config.artifactDownloadConfig.setUnscannedArtifactsCacheExpirationTimeSecs(unscannedArtifactsCacheExpirationTimeSecs);
            return this;
        }

        public Builder cacheMaxSize(long cacheMaxSize) {
            this.config.artifactDownloadConfig.setCacheMaxSize(cacheMaxSize);
            return this;
        }

        /**
         * Sets the release-bundle cache size, while cacheMaxSize sets the artifact-download one.
         */
        public Builder realeaseBundleCacheMaxSize(long cacheMaxSize) {
            this.config.releaseBundleConfig.setCacheMaxSize(cacheMaxSize);
            return this;
        }

        public Builder blockOnError(boolean blockOnError) {
            this.config.artifactDownloadConfig.setBlockOnError(blockOnError);
            return this;
        }

        /**
         * Stores the folder on the supported-types settings, not on the artifact-download
         * settings.
         */
        public Builder cacheFolder(String cacheFolder) {
            this.config.supportedTypesConfig.setCacheFolder(cacheFolder);
            return this;
        }

        public Builder heartbeatDelaySeconds(long delaySeconds) {
            this.config.heartbeatConfig.setDelaySeconds(delaySeconds);
            return this;
        }

        public Builder repositoriesPoliciesUpdateIntervalSeconds(long intervalSeconds) {
            this.config.repositoriesPoliciesConfig.setUpdateIntervalSeconds(intervalSeconds);
            return this;
        }

        public Builder repositoriesPoliciesUpdateQuietPeriodSeconds(long quietPeriodSeconds) {
            this.config.repositoriesPoliciesConfig.setUpdateQuietPeriodSeconds(quietPeriodSeconds);
            return this;
        }

        /**
         * The curation methods write into curationConfig; each expiration argument goes to the
         * matching cache period setter as seconds.
         */
        public Builder curationSupportedPackagesCacheExpiration(long expirationSeconds) {
            this.config.curationConfig.setSupportedPackagesCachePeriodSeconds(expirationSeconds);
            return this;
        }

        public Builder curationPackageStatusCacheExpiration(long expirationSeconds) {
            this.config.curationConfig.setPackageStatusCachePeriodSeconds(expirationSeconds);
            return this;
        }

        public Builder curationPackageStatusMaxRetries(int maxRetries) {
            this.config.curationConfig.setPackageStatusMaxRetries(maxRetries);
            return this;
        }

        public Builder upgradeNeededSupplier(Supplier<Boolean> upgradeNeededSupplier) {
            this.config.upgradeNeededSupplier = upgradeNeededSupplier;
            return this;
        }

        public Builder proxy(ProxyConfig proxy) {
            this.config.proxyConfig = proxy;
            return this;
        }

        public Builder traceIdSupplier(Supplier<String> traceIdSupplier) {
            this.config.traceIdSupplier = traceIdSupplier;
            return this;
        }

        public Builder artifactoryId(String artifactoryId) {
            this.config.artifactoryId = artifactoryId;
            return this;
        }

        public Builder httpProcessor(HttpProcessor httpProcessor) {
            this.config.httpProcessor = httpProcessor;
            return this;
        }

        /**
         * A null interceptor is skipped without error, so an optional value needs no check by the
         * caller; non-null ones are appended in call order.
         */
        public Builder requestInterceptor(HttpRequestInterceptor interceptor) {
            if (interceptor != null) {
                this.config.requestInterceptors.add(interceptor);
            }

            return this;
        }

        /**
         * Same null handling and ordering as requestInterceptor, for the response list.
         */
        public Builder responseInterceptor(HttpResponseInterceptor interceptor) {
            if (interceptor != null) {
                this.config.responseInterceptors.add(interceptor);
            }

            return this;
        }

        public Builder externalLatencyRecorder(BiConsumer<String, Long> externalLatencyRecorder) {
            this.config.externalLatencyRecorder = externalLatencyRecorder;
            return this;
        }

        /**
         * Same as build(false).
         */
        public XrayConfig build() {
            return build(false);
        }

        /**
         * Returns the builder's own config instance rather than a copy, so every build call yields
         * the same object and any builder call made afterwards changes the config already
         * returned.
         */
        public XrayConfig build(boolean shouldValidate) {
            return this.config;
        }
    }
}
