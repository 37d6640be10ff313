/*
 * Declares a handler with start and stop that refreshes per-repository policy settings and reloads
 * them from policy and Xray configs.
 */
package org.jalrenor.xray.client.repositories.policies;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.jalrenor.xray.client.models.config.XrayConfig;
import org.jalrenor.xray.client.models.config.XrayRepositoriesPoliciesConfig;
import org.jalrenor.xray.client.models.policies.XrayRepoPolicySettings;

public interface XrayRepositoriesPoliciesHandler {

    void start();

    void stop();

    boolean isPoliciesModeDisabled();

    void updateRepositoriesPoliciesCache();

    /**
     * The result may be null, but the repository key must not be.
     */
    @Nullable
    XrayRepoPolicySettings getRepositoryPolicySettings(@NonNull String repositoryKey);

    void reset();

    void reloadConfig(@NonNull XrayRepositoriesPoliciesConfig policiesConfig, @NonNull XrayConfig xrayConfig);
}
