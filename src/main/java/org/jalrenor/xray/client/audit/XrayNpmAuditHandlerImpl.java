/*
 * Posts an npm audit request to Xray as JSON and returns the raw HTTP response, which the caller
 * must close; the result is null when sending fails with an I/O error.
 */
package org.jalrenor.xray.client.audit;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.jalrenor.xray.client.http.XrayHttpClient;
import org.jalrenor.xray.client.models.audit.XrayNpmAuditRequest;

public class XrayNpmAuditHandlerImpl implements XrayNpmAuditHandler {
    /**
     * The path ends in the query key, so appending the boolean gives "...check_apt=true" or
     * "...check_apt=false".
     */
    static final String AUDIT_PATH = "/api/v1/npm/audit?check_apt=";

    private final XrayHttpClient http;

    public XrayNpmAuditHandlerImpl(XrayHttpClient http) {
        this.http = http;
    }

    @Override
    public CloseableHttpResponse audit(XrayNpmAuditRequest req) {
        return audit(req, false);
    }

    @Override
    public CloseableHttpResponse audit(XrayNpmAuditRequest req, boolean checkAPT) {
        return http.sendRaw(http.post(AUDIT_PATH + checkAPT, req));
    }
}
