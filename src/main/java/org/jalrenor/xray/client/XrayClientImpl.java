/*
 * Assembles the client from one XrayHttpClient and one handler per feature, each built over that
 * same HTTP client, so all of them share one connection pool, credentials and base URL. The HTTP
 * client is created first because every handler needs it, and the supported-types handler is
 * created before the heartbeat, which reads it on each tick. resetAllCaches, reloadConfig and
 * close only fan out to the handlers. reloadConfig swaps the HTTP layer first and then gives each
 * handler its own section of the new config.
 */
package org.jalrenor.xray.client;

import org.jalrenor.client.util.ServicelistLoader;
import org.jalrenor.xray.client.audit.XrayNpmAuditHandler;
import org.jalrenor.xray.client.audit.XrayNpmAuditHandlerImpl;
import org.jalrenor.xray.client.block.XrayDownloadStatusHandler;
import org.jalrenor.xray.client.block.XrayDownloadStatusHandlerImpl;
import org.jalrenor.xray.client.curation.CurationHandler;
import org.jalrenor.xray.client.curation.CurationHandlerImpl;
import org.jalrenor.xray.client.events.XrayClientEventHandler;
import org.jalrenor.xray.client.events.XrayClientEventHandlerImpl;
import org.jalrenor.xray.client.heartbeat.XrayHeartbeat;
import org.jalrenor.xray.client.heartbeat.XrayHeartbeatImpl;
import org.jalrenor.xray.client.http.XrayHttpClient;
import org.jalrenor.xray.client.metadata.XrayArtifactMetadataHandler;
import org.jalrenor.xray.client.metadata.XrayArtifactMetadataHandlerImpl;
import org.jalrenor.xray.client.models.config.XrayConfig;
import org.jalrenor.xray.client.models.token.TokenRefreshListener;
import org.jalrenor.xray.client.releasebundle.v1.XrayReleaseBundleHandler;
import org.jalrenor.xray.client.releasebundle.v1.XrayReleaseBundleHandlerImpl;
import org.jalrenor.xray.client.releasebundle.v2.XrayReleaseBundleV2Handler;
import org.jalrenor.xray.client.releasebundle.v2.XrayReleaseBundleV2HandlerImpl;
import org.jalrenor.xray.client.repositories.events.RepositoriesEventsHandler;
import org.jalrenor.xray.client.repositories.events.RepositoriesEventsHandlerImpl;
import org.jalrenor.xray.client.repositories.policies.XrayRepositoriesPoliciesHandler;
import org.jalrenor.xray.client.repositories.policies.XrayRepositoriesPoliciesHandlerImpl;
import org.jalrenor.xray.client.support.XraySupportedTypesHandler;
import org.jalrenor.xray.client.support.XraySupportedTypesHandlerImpl;

/**
 * The Xray client: one HTTP layer shared by one implementation of each handler.
 */
public class XrayClientImpl implements XrayClient {
    private final XrayHttpClient http;
    private final XrayClientEventHandler events;
    /**
     * Held as the implementation type because resetAllCaches and reloadConfig call reset and
     * reloadConfig on it.
     */
    private final XrayReleaseBundleHandlerImpl releaseBundles;
    private final XrayReleaseBundleV2Handler releaseBundlesV2;
    private final XrayArtifactMetadataHandler artifactMetadata;
    private final XrayNpmAuditHandler npmAudit;
    private final XraySupportedTypesHandler supportedTypes;
    private final XrayDownloadStatusHandler downloadStatus;
    private final XrayHeartbeat heartbeat;
    private final XrayRepositoriesPoliciesHandler repositoriesPolicies;
    private final RepositoriesEventsHandler repositoriesEvents;
    private final CurationHandlerImpl curation;

    public XrayClientImpl(XrayConfig config, ServicelistLoader servicelistLoader) {
        // With a null listener, XrayHttpClient never refreshes an expired token and keeps sending
        // the configured password.
        this(config, servicelistLoader, null);
    }

    public XrayClientImpl(XrayConfig config, ServicelistLoader servicelistLoader, TokenRefreshListener tokenRefreshListener) {
        http = new XrayHttpClient(config, servicelistLoader, tokenRefreshListener);
        events = new XrayClientEventHandlerImpl(http);
        releaseBundles = new XrayReleaseBundleHandlerImpl(http, config.getReleaseBundleConfig());
        releaseBundlesV2 = new XrayReleaseBundleV2HandlerImpl(http);
        artifactMetadata = new XrayArtifactMetadataHandlerImpl(http);
        npmAudit = new XrayNpmAuditHandlerImpl(http);
        supportedTypes = new XraySupportedTypesHandlerImpl(http, config.getSupportedTypesConfig());
        downloadStatus = new XrayDownloadStatusHandlerImpl(http, config.getArtifactDownloadConfig());
        // The heartbeat reloads this supported-types handler on every successful ping and reports
        // Xray offline while it is empty, so it must be constructed first.
        heartbeat = new XrayHeartbeatImpl(http, supportedTypes, config.getHeartbeatConfig());
        repositoriesPolicies = new XrayRepositoriesPoliciesHandlerImpl(http, config.getRepositoriesPoliciesConfig());
        repositoriesEvents = new RepositoriesEventsHandlerImpl(http);
        curation = new CurationHandlerImpl(http, config.getCurationConfig());
    }

    @Override
    public XrayClientEventHandler events() {
        return events;
    }

    @Override
    public XrayReleaseBundleHandler releaseBundles() {
        return releaseBundles;
    }

    @Override
    public XrayReleaseBundleV2Handler releaseBundlesV2() {
        return releaseBundlesV2;
    }

    @Override
    public XrayArtifactMetadataHandler artifactMetadata() {
        return artifactMetadata;
    }

    @Override
    public XrayNpmAuditHandler npmAudit() {
        return npmAudit;
    }

    @Override
    public XraySupportedTypesHandler supportedTypes() {
        return supportedTypes;
    }

    @Override
    public XrayDownloadStatusHandler downloadStatus() {
        return downloadStatus;
    }

    @Override
    public XrayHeartbeat heartbeat() {
        return heartbeat;
    }

    @Override
    public XrayRepositoriesPoliciesHandler repositoriesPolicies() {
        return repositoriesPolicies;
    }

    @Override
    public RepositoriesEventsHandler getRepositoriesEvents() {
        return repositoriesEvents;
    }

    @Override
    public CurationHandler curation() {
        return curation;
    }

    @Override
    public void resetAllCaches() {
        downloadStatus.reset();
        supportedTypes.reset(false);
        repositoriesPolicies.reset();
        curation.invalidatePackageStatusCache();
        releaseBundles.reset();
    }

    @Override
    public void reloadConfig(XrayConfig config) {
        // Reuses the loader currently held by the HTTP layer, so the source of the Xray URL stays
        // the same.
        reloadConfig(config, http.getServicelistLoader());
    }

    @Override
    public void reloadConfig(XrayConfig config, ServicelistLoader servicelistLoader) {
        // The HTTP client is rebuilt before any handler reloads, so requests the handlers send
        // from now on already use the new credentials, timeouts and proxy.
        http.reload(config, servicelistLoader);
        releaseBundles.reloadConfig(config.getReleaseBundleConfig());
        supportedTypes.reloadConfig(config.getSupportedTypesConfig());
        downloadStatus.reloadConfig(config.getArtifactDownloadConfig());
        // The heartbeat restarts its thread only if it was running, and the new delay takes effect
        // from then on.
        heartbeat.reloadConfig(config.getHeartbeatConfig());
        // The policies handler receives the whole config as well as its own section.
        repositoriesPolicies.reloadConfig(config.getRepositoriesPoliciesConfig(), config);
        curation.reloadConfig(config.getCurationConfig());
    }

    @Override
    public void close() {
        // The background pollers are stopped before the HTTP client is closed, so no scheduled
        // tick sends a request through a closed client.
        heartbeat.stop();
        repositoriesPolicies.stop();
        http.close();
    }
}
