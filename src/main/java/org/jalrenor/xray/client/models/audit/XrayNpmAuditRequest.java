/*
 * Jackson-serializable npm audit request that maps its three fields to snake_case JSON keys
 * through @JsonProperty. The three-argument constructor puts an empty JSON object in place of a
 * null report to enhance. The no-argument constructor and the setter keep null as given.
 */
package org.jalrenor.xray.client.models.audit;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import org.jalrenor.xray.client.models.request.XrayRequest;

public class XrayNpmAuditRequest implements XrayRequest {

    @JsonProperty("optional_report_to_enhance")
    private JsonNode optionalReportToEnhance;

    @JsonProperty("audit_request_data")
    private JsonNode auditRequestData;

    @JsonProperty("is_quick")
    private Boolean isQuick;

    public XrayNpmAuditRequest() {
    }

    /**
     * The arguments come in the order isQuick, audit data, then report, which is not the field
     * order.
     */
    public XrayNpmAuditRequest(Boolean isQuick, JsonNode auditRequestData, JsonNode optionalReportToEnhance) {
        this.optionalReportToEnhance = optionalReportToEnhance == null ? JsonNodeFactory.instance.objectNode() : optionalReportToEnhance;
        this.auditRequestData = auditRequestData;
        this.isQuick = isQuick;
    }

    public JsonNode getOptionalReportToEnhance() {
        return optionalReportToEnhance;
    }

    public void setOptionalReportToEnhance(JsonNode optionalReportToEnhance) {
        this.optionalReportToEnhance = optionalReportToEnhance;
    }

    public JsonNode getAuditRequestData() {
        return auditRequestData;
    }

    public void setAuditRequestData(JsonNode auditRequestData) {
        this.auditRequestData = auditRequestData;
    }

    /**
     * Returns a boxed Boolean, so the result is null when the flag was never set.
     */
    public Boolean isQuick() {
        return isQuick;
    }

    public void setQuick(Boolean quick) {
        isQuick = quick;
    }
}
