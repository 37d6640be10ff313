/*
 * Mutable heartbeat setting that holds one delay in seconds. The no-argument constructor defaults
 * it to 5, while the other constructor and the setter take any value unchecked.
 */
package org.jalrenor.xray.client.models.config;

/**
 * Heartbeat configurations.
 *
 */
public class MutableXrayHeartbeatConfig implements XrayHeartbeatConfig {
    private long delaySeconds;

    public MutableXrayHeartbeatConfig() {
        delaySeconds = 5;
    }

    public MutableXrayHeartbeatConfig(long delayPeriod) {
        this.delaySeconds = delayPeriod;
    }

    public long getDelaySeconds() {
        return delaySeconds;
    }

    public void setDelaySeconds(long period) {
        this.delaySeconds = period;
    }
}
