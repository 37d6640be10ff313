package org.jalrenor.xray.client.events;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.jalrenor.xray.client.models.build.ScanBuildRequest;
import org.jalrenor.xray.client.models.event.IndexEventRequest;
import org.jalrenor.xray.client.models.event.IndexEventResponse;
import org.jalrenor.xray.client.models.event.IndexRepoRequest;

/**
 * Event requests handler.
 *
 */
public interface XrayClientEventHandler {

    /**
     * Send artifact index request
     *
     * @param req     the request
     * @param timeout timeout
     * @return Returns a @IndexEventResponse pojo
     */
    IndexEventResponse sendIndexEvent(IndexEventRequest req, long timeout);

    /**
     * Send repo index request
     *
     * @param req the request
     */
    IndexEventResponse sendRepoEvent(IndexRepoRequest req);

    /**
     * Send scan build request
     * @param req Scan given build - Request
     */
    CloseableHttpResponse scanBuildEvent(ScanBuildRequest req);
}
