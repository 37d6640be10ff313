/*
 * Lombok bean whose defaults are a 3-second cache expiry and a maximum size of 300.
 */
package org.jalrenor.xray.client.models.config;

import lombok.Data;

@Data
public class MutableXrayReleaseBundleConfig implements XrayReleaseBundleConfig {

    private int cacheExpirationTimeSecs = 3;
    private long cacheMaxSize = 300;
}
