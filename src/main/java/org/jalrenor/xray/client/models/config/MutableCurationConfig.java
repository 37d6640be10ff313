/*
 * Lombok @Data bean of curation settings. Both cache periods default to 86400 seconds (24 hours),
 * and the retry count defaults to 2.
 */
package org.jalrenor.xray.client.models.config;

import java.util.concurrent.TimeUnit;

import lombok.Data;

@Data
public class MutableCurationConfig implements CurationConfig {
    private long supportedPackagesCachePeriodSeconds = TimeUnit.HOURS.toSeconds(24);
    private long packageStatusCachePeriodSeconds = TimeUnit.HOURS.toSeconds(24);
    private int packageStatusMaxRetries = 2;
}
