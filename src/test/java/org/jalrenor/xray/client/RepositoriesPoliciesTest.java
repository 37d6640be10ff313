/*
 * Tests the client's repository-policy cache. start() runs background updates that fill the cache
 * from the server's repo_policy_settings and turn policies mode on, and reset() empties it and
 * turns the mode off. updateRepositoriesPoliciesCache replaces the whole cache with each later
 * answer, and a failed update leaves the last good cache in place.
 */
package org.jalrenor.xray.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jalrenor.client.util.ServicelistLoader;
import org.jalrenor.xray.client.models.config.XrayConfig;
import org.jalrenor.xray.client.repositories.policies.XrayRepositoriesPoliciesHandler;
import org.jalrenor.xray.standin.XrayStandIn;
import org.junit.jupiter.api.Test;

class RepositoriesPoliciesTest extends StandInTestBase {

    @Test
    void startedUpdatesFillTheCache() throws Exception {
        // A zero quiet period and a one-second interval let the first background update land well
        // inside await's ten-second limit.
        XrayClient client = connect(startStandIn("{}"), config()
                .repositoriesPoliciesUpdateQuietPeriodSeconds(0).repositoriesPoliciesUpdateIntervalSeconds(1).build());
        XrayRepositoriesPoliciesHandler policies = client.repositoriesPolicies();
        assertTrue(policies.isPoliciesModeDisabled());
        policies.start();
        await(() -> !policies.isPoliciesModeDisabled());
        policies.stop();
        // This server adds no changes, so the flags expected for libs-release come from the
        // shipped data file; an unknown repository gives null.
        assertTrue(policies.getRepositoryPolicySettings("libs-release").isBlockDownloadEnabled());
        assertFalse(policies.getRepositoryPolicySettings("libs-release").isBlockUnscannedDownloadEnabled());
        assertNull(policies.getRepositoryPolicySettings("unknown-repo"));
        policies.reset();
        assertTrue(policies.isPoliciesModeDisabled());
        assertNull(policies.getRepositoryPolicySettings("libs-release"));
    }

    @Test
    void aLaterAnswerReplacesTheCacheAndAFailureKeepsIt() throws Exception {
        // This server serves only docker-local, so once the client switches to it, libs-release
        // must drop out of the cache rather than be merged with the new answer.
        XrayStandIn later = startStandIn("{\"repo_policy_settings\": {\"docker-local\": {\"block_download_enabled\": true}}}");
        XrayConfig config = config().build();
        XrayClient client = connect(startStandIn("{}"), config);
        XrayRepositoriesPoliciesHandler policies = client.repositoriesPolicies();
        policies.updateRepositoriesPoliciesCache();
        // The same handler object keeps working after reloadConfig points the client at the second
        // server.
        client.reloadConfig(config, new ServicelistLoader(later.getUrl()));
        policies.updateRepositoriesPoliciesCache();
        assertNull(policies.getRepositoryPolicySettings("libs-release"));
        assertTrue(policies.getRepositoryPolicySettings("docker-local").isBlockDownloadEnabled());
        // With its server stopped the next update fails, and docker-local is expected to survive
        // that failure.
        later.stop();
        policies.updateRepositoriesPoliciesCache();
        assertTrue(policies.getRepositoryPolicySettings("docker-local").isBlockDownloadEnabled());
    }
}
