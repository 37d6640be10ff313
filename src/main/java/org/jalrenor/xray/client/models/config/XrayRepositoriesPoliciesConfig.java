/*
 * Read-only repository-policy update interval and quiet period, both in seconds.
 */
package org.jalrenor.xray.client.models.config;

public interface XrayRepositoriesPoliciesConfig {
    long getUpdateIntervalSeconds();
    long getUpdateQuietPeriodSeconds();
}
