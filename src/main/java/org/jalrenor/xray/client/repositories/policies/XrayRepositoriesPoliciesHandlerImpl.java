/*
 * Keeps a periodically refreshed snapshot of per-repository policy settings fetched from Xray.
 * start launches one daemon thread that runs updateRepositoriesPoliciesCache after the configured
 * quiet period and then with the configured delay between runs, and stop shuts it down. Readers
 * take the volatile, unmodifiable map without locking; a null map means policies mode is off,
 * which holds until the first successful update and again after reset.
 */
package org.jalrenor.xray.client.repositories.policies;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.jalrenor.xray.client.http.XrayHttpClient;
import org.jalrenor.xray.client.models.config.XrayConfig;
import org.jalrenor.xray.client.models.config.XrayRepositoriesPoliciesConfig;
import org.jalrenor.xray.client.models.policies.RepositoriesPoliciesResponse;
import org.jalrenor.xray.client.models.policies.XrayRepoPolicySettings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XrayRepositoriesPoliciesHandlerImpl implements XrayRepositoriesPoliciesHandler {
    static final String POLICIES_PATH = "/api/v1/repositories/policies";
    private static final Logger log = LoggerFactory.getLogger(XrayRepositoriesPoliciesHandlerImpl.class);

    private final XrayHttpClient http;
    private volatile XrayRepositoriesPoliciesConfig config;
    private volatile Map<String, XrayRepoPolicySettings> policies;
    private ScheduledExecutorService executor;

    public XrayRepositoriesPoliciesHandlerImpl(XrayHttpClient http, XrayRepositoriesPoliciesConfig config) {
        this.http = http;
        this.config = config;
    }

    @Override
    public synchronized void start() {
        // Makes start idempotent: a second call while running schedules nothing more.
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(
                    new ThreadFactoryBuilder().setNameFormat("xray-repositories-policies").setDaemon(true).build());
            // With a fixed delay the interval counts from the end of one run to the start of the
            // next, so slow calls never overlap.
            executor.scheduleWithFixedDelay(this::updateRepositoriesPoliciesCache,
                    config.getUpdateQuietPeriodSeconds(), config.getUpdateIntervalSeconds(), TimeUnit.SECONDS);
        }
    }

    @Override
    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    @Override
    public boolean isPoliciesModeDisabled() {
        return policies == null;
    }

    @Override
    public void updateRepositoriesPoliciesCache() {
        RepositoriesPoliciesResponse response = http.execute(http.get(POLICIES_PATH), RepositoriesPoliciesResponse.class);
        if (response.requestSucceeded() && response.getRepoPolicySettings() != null) {
            // Map.copyOf gives an unmodifiable snapshot; on failure the previous snapshot, or
            // null, stays in place.
            policies = Map.copyOf(response.getRepoPolicySettings());
        } else {
            log.debug("Failed to update repositories policies: {}", response.statusMessage());
        }
    }

    @Override
    public @Nullable XrayRepoPolicySettings getRepositoryPolicySettings(@NonNull String repositoryKey) {
        // Reading the volatile field once keeps the null check and the lookup on the same
        // snapshot.
        Map<String, XrayRepoPolicySettings> current = policies;
        return current == null ? null : current.get(repositoryKey);
    }

    @Override
    public void reset() {
        policies = null;
    }

    @Override
    public synchronized void reloadConfig(@NonNull XrayRepositoriesPoliciesConfig policiesConfig, @NonNull XrayConfig xrayConfig) {
        this.config = policiesConfig;
        // Restarts only a running scheduler so the new quiet period and interval take effect; a
        // stopped handler stays stopped.
        if (executor != null) {
            stop();
            start();
        }
    }
}
