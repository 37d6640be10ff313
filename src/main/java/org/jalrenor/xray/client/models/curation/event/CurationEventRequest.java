package org.jalrenor.xray.client.models.curation.event;

/**
 * Each implementation names its own path, so one client call can send any curation event.
 */
public interface CurationEventRequest {
    /**
     * @return The URL path to call using the client, without the hostname and any prefix.
     */
    String getEndpoint();
}
