package org.jalrenor.xray.client;

import org.jalrenor.client.util.ServicelistLoader;
import org.jalrenor.xray.client.audit.XrayNpmAuditHandler;
import org.jalrenor.xray.client.block.XrayDownloadStatusHandler;
import org.jalrenor.xray.client.curation.CurationHandler;
import org.jalrenor.xray.client.events.XrayClientEventHandler;
import org.jalrenor.xray.client.heartbeat.XrayHeartbeat;
import org.jalrenor.xray.client.metadata.XrayArtifactMetadataHandler;
import org.jalrenor.xray.client.models.config.XrayConfig;
import org.jalrenor.xray.client.releasebundle.v1.XrayReleaseBundleHandler;
import org.jalrenor.xray.client.releasebundle.v2.XrayReleaseBundleV2Handler;
import org.jalrenor.xray.client.repositories.events.RepositoriesEventsHandler;
import org.jalrenor.xray.client.repositories.policies.XrayRepositoriesPoliciesHandler;
import org.jalrenor.xray.client.support.XraySupportedTypesHandler;

/**
 * Xray client interface.
 *
 */
public interface XrayClient {

    /**
     * @return the event handler
     */
    XrayClientEventHandler events();

    /**
     * @return Release Bundle V1 handler
     */
    XrayReleaseBundleHandler releaseBundles();

    /**
     * @return Release Bundle V2 handler
     */
    XrayReleaseBundleV2Handler releaseBundlesV2();

    /**
     * @return Artifact metadata handler
     */
    XrayArtifactMetadataHandler artifactMetadata();

    /**
     * @return The NPM audit handler
     */
    XrayNpmAuditHandler npmAudit();

    /**
     * @return The supported Types handler
     */
    XraySupportedTypesHandler supportedTypes();

    /**
     * @return The block handler
     */
    XrayDownloadStatusHandler downloadStatus();

    /**
     * @return The Xray heartbeat
     */
    XrayHeartbeat heartbeat();

    /**
     * @return The repositories policies handler
     */
    XrayRepositoriesPoliciesHandler repositoriesPolicies();

    /**
     * @return The repositories events handler
     */
    RepositoriesEventsHandler getRepositoriesEvents();

    /**
     * @return The curation handler
     */
    CurationHandler curation();

    /**
     * Invalidates all relevant caches on the Xray client.
     */
    void resetAllCaches();

    /**
     * Reloads the Xray client's clients and handlers.
     *
     * @param config Updated configuration.
     */
    void reloadConfig(XrayConfig config);

    /**
     * Reloads the Xray client's clients and handlers, and sets the servicelistLoader configuration.
     *
     * @param config Updated configuration.
     * @param servicelistLoader new servicelistLoader to force
     */
    void reloadConfig(XrayConfig config, ServicelistLoader servicelistLoader);

    /**
     * Shuts the client down. The handlers returned by the accessors above come from this client,
     * so callers should stop using them after this call. To change settings while keeping the
     * client in use, call reloadConfig instead.
     */
    void close();
}
