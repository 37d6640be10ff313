/*
 * Tracks whether Xray is usable by pinging it on one daemon thread at a fixed delay. Each tick
 * pings, fetches the version until one is known, and reloads supported types; Xray counts as alive
 * only when the ping succeeds and supported types are not empty, and otherwise the offline reason
 * is recorded. start, stop and reloadConfig are synchronized around the executor, while alive,
 * offlineReason and xrayVersion are volatile so other threads read the latest tick's result.
 * canExecute additionally requires a version that passes the upgrade check.
 */
package org.jalrenor.xray.client.heartbeat;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.jalrenor.xray.client.http.XrayHttpClient;
import org.jalrenor.xray.client.models.Messages;
import org.jalrenor.xray.client.models.config.XrayHeartbeatConfig;
import org.jalrenor.xray.client.models.response.XrayResponseBase;
import org.jalrenor.xray.client.models.status.EmptyResponse;
import org.jalrenor.xray.client.support.XraySupportedTypesHandler;

public class XrayHeartbeatImpl implements XrayHeartbeat {
    static final String PING_PATH = "/api/v1/system/ping";

    private final XrayHttpClient http;
    private final XraySupportedTypesHandler supportedTypes;
    private volatile XrayHeartbeatConfig config;
    private volatile String xrayVersion;
    private volatile boolean alive;
    /**
     * Reports the stopped message until the first successful tick.
     */
    private volatile String offlineReason = Messages.HEARTBEAT_STOPPED;
    /**
     * Non-null only while the heartbeat runs; it is read and written only in synchronized methods.
     */
    private ScheduledExecutorService executor;

    public XrayHeartbeatImpl(XrayHttpClient http, XraySupportedTypesHandler supportedTypes, XrayHeartbeatConfig config) {
        this.http = http;
        this.supportedTypes = supportedTypes;
        this.config = config;
    }

    @Override
    public synchronized void start() {
        // A second start while running does nothing.
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(
                    new ThreadFactoryBuilder().setNameFormat("xray-heartbeat").setDaemon(true).build());
            // Initial delay 0 runs the first tick at once; a fixed delay counts from the end of
            // each tick, so slow pings never overlap.
            executor.scheduleWithFixedDelay(this::tick, 0, config.getDelaySeconds(), TimeUnit.SECONDS);
        }
    }

    @Override
    public synchronized void stop() {
        if (executor != null) {
            // shutdownNow interrupts a tick in progress, and the wait is bounded by the delay plus
            // 30 seconds.
            executor.shutdownNow();
            try {
                executor.awaitTermination(config.getDelaySeconds() + 30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
            }
            executor = null;
        }
        // Reports offline with the stopped reason on every call, even if the heartbeat never
        // started.
        alive = false;
        offlineReason = Messages.HEARTBEAT_STOPPED;
    }

    @Override
    public synchronized void reloadConfig(XrayHeartbeatConfig heartbeatConfig) {
        this.config = heartbeatConfig;
        // Only a running heartbeat restarts; otherwise the new config is used by the next start.
        if (executor != null) {
            stop();
            start();
        }
    }

    private void tick() {
        EmptyResponse ping = http.execute(http.get(PING_PATH), EmptyResponse.class);
        if (!ping.requestSucceeded()) {
            setOffline(ping.statusMessage());
            return;
        }
        // The version is fetched until one succeeds and then kept; a failed fetch leaves it null,
        // so the next tick tries again.
        if (xrayVersion == null) {
            requestXrayVersion();
        }
        supportedTypes.reloadSupportedTypesCache(true);
        if (supportedTypes.isEmpty(false)) {
            setOffline(Messages.SUPPORTED_TYPES_UNAVAILABLE);
            return;
        }
        alive = true;
        // An empty reason marks the alive state.
        offlineReason = "";
    }

    private void setOffline(String reason) {
        alive = false;
        offlineReason = reason;
    }

    @Override
    public String getXrayVersion() {
        return xrayVersion;
    }

    @Override
    public String requestXrayVersion() {
        VersionResponse response = http.execute(http.get(XrayHttpClient.VERSION_PATH), VersionResponse.class);
        // A failed request or a missing field keeps the previous version, which is what gets
        // returned.
        if (response.requestSucceeded() && response.xrayVersion != null) {
            xrayVersion = response.xrayVersion;
        }
        return xrayVersion;
    }

    @Override
    public boolean isVersionValid() {
        Supplier<Boolean> upgradeNeeded = http.getConfig().getUpgradeNeededSupplier();
        // Valid means a known version, and either no supplier or a supplier not returning TRUE; a
        // null from the supplier counts as no upgrade needed.
        return xrayVersion != null && (upgradeNeeded == null || !Boolean.TRUE.equals(upgradeNeeded.get()));
    }

    @Override
    public boolean isAlive() {
        return alive;
    }

    @Override
    public String getOfflineReason() {
        return offlineReason;
    }

    @Override
    public boolean canExecute() {
        return isAlive() && isVersionValid();
    }

    @Override
    public XrayHeartbeatConfig getConfig() {
        return config;
    }

    public static class VersionResponse extends XrayResponseBase {
        @JsonProperty("xray_version")
        String xrayVersion;
    }
}
