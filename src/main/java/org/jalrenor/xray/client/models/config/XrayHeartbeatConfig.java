/*
 * Exposes the heartbeat delay in seconds as a read-only setting.
 */
package org.jalrenor.xray.client.models.config;

public interface XrayHeartbeatConfig {
    long getDelaySeconds();
}
