/*
 * Read-only view of the release-bundle cache expiry and maximum size.
 */
package org.jalrenor.xray.client.models.config;

public interface XrayReleaseBundleConfig {
    int getCacheExpirationTimeSecs();

    long getCacheMaxSize();
}
