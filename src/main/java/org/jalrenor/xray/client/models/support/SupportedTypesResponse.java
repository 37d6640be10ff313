/*
 * Extends XrayResponseBase to carry the supported package types list, one XraySupportedType per
 * package type.
 */
package org.jalrenor.xray.client.models.support;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jalrenor.xray.client.models.response.XrayResponseBase;

public class SupportedTypesResponse extends XrayResponseBase {
    /**
     * Jackson binds the JSON key supported_package_types here, even though the field and accessors
     * use other names.
     */
    @JsonProperty("supported_package_types")
    private List<XraySupportedType> types;

    public List<XraySupportedType> getSupportedPackageTypes() {
        return types;
    }

    public void setSupportedPackageTypes(List<XraySupportedType> types) {
        this.types = types;
    }
}
