/*
 * Response to an index event: a text body that Jackson reads from the JSON "info" property, plus a
 * status code with Lombok accessors.
 */
package org.jalrenor.xray.client.models.event;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

import org.jalrenor.xray.client.models.response.XrayResponseBase;

public class IndexEventResponse extends XrayResponseBase {
    
    @JsonProperty("info")
    private String indexStatus;

    @Getter
    @Setter
    private int statusCode;

    public IndexEventResponse(String body) {
        this.indexStatus = body;
    }

    /**
     * Starts with an empty body instead of null, so getBody returns "" until it is set.
     */
    public IndexEventResponse() {
        this.indexStatus = "";
    }

    /**
     * The body accessors read and write the indexStatus field under a different name.
     */
    public String getBody() {
        return indexStatus;
    }

    public void setBody(String body) {
        this.indexStatus = body;
    }
}
