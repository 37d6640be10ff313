/*
 * Lombok bean whose defaults are a 20-second update interval and a 5-second quiet period.
 */
package org.jalrenor.xray.client.models.config;

import lombok.Data;

@Data
public class MutableXrayRepositoriesPoliciesConfig implements XrayRepositoriesPoliciesConfig {
    private long updateIntervalSeconds = 20;
    private long updateQuietPeriodSeconds = 5;
}
