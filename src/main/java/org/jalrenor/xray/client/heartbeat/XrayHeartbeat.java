package org.jalrenor.xray.client.heartbeat;

import org.jalrenor.xray.client.models.config.XrayHeartbeatConfig;

/**
 * Heartbeat thread utility.
 * Sends pings to Xray to verify it is alive.
 *
 */
public interface XrayHeartbeat {

    /**
     * Starts the heartbeat
     */
    void start();

    /**
     * Stops the heartbeat and releases its resources.
     */
    void stop();

    /**
     * Reloads the heartbeat.
     *
     * @param heartbeatConfig Updated configuration.
     */
    void reloadConfig(XrayHeartbeatConfig heartbeatConfig);

    /**
     * @return the Xray version.
     */
    String getXrayVersion();

    /**
     * Request Xray version and update local variable
     *
     * @return the Xray version.
     */
    String requestXrayVersion();

    /**
     * @return true if version is supported.
     */
    boolean isVersionValid();

    /**
     * @return true if alive.
     */
    boolean isAlive();

    /**
     * @return the reason why the heartbeat thread failed.
     */
    String getOfflineReason();

    /**
     * Check if the heartbeat thread is alive and the version of Xray is valid.
     *
     * @return true if we can make requests to Xray
     */
    boolean canExecute();

    /**
     * @return Xray heartbeat config
     */
    XrayHeartbeatConfig getConfig();
}
