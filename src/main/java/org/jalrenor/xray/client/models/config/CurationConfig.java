package org.jalrenor.xray.client.models.config;

/**
 * All periods are in seconds. MutableCurationConfig defaults both cache periods to 24 hours
 * (86,400 s) and retries to 2.
 */
public interface CurationConfig {

    /**
     * Supported packages cache period in seconds.
     */
    long getSupportedPackagesCachePeriodSeconds();

    /**
     * Set supported packages cache period in seconds.
     */
    void setSupportedPackagesCachePeriodSeconds(long supportedPackagesCachePeriodSeconds);

    /**
     * Package status cache period in seconds.
     */
    long getPackageStatusCachePeriodSeconds();

    /**
     * Set package status cache period in seconds.
     */
    void setPackageStatusCachePeriodSeconds(long packageStatusCachePeriodSeconds);

    /**
     * The number of retries to perform when fetching the package status.
     */
    int getPackageStatusMaxRetries();

    /**
     * Set the number of retries to perform when fetching the package status.
     */
    void setPackageStatusMaxRetries(int packageStatusMaxRetries);

}
