package org.jalrenor.xray.client.audit;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.jalrenor.xray.client.models.audit.XrayNpmAuditRequest;

/**
 * Npm audit handler interface.
 *
 */
public interface XrayNpmAuditHandler {

    /**
     * Performs Npm audit.
     *
     * @param req - Audit request.
     * @return the request's response.
     */
    CloseableHttpResponse audit(XrayNpmAuditRequest req);

    /**
     * Performs Npm audit.
     *
     * @param req - Audit request.
     * @param checkAPT - whether this run should check for APT.
     * @return the request's response.
     */
    CloseableHttpResponse audit(XrayNpmAuditRequest req, boolean checkAPT);
}
