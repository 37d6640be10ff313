/*
 * Pairs a package type name with its supported extension entries, and toString puts both on one
 * line.
 */
package org.jalrenor.xray.client.models.support;

import java.util.List;

public class XraySupportedType {
    /**
     * Starting from an empty string means toString prints "type : " instead of "type : null" when
     * no type is set.
     */
    private String type = "";
    private List<XraySupportedPackage> extensions;

    public XraySupportedType(){}

    public XraySupportedType(String type, List<XraySupportedPackage> extensions) {
        this.type = type;
        this.extensions = extensions;
    }

    public String getType() {
        return type;
    }

    public List<XraySupportedPackage> getExtensions() {
        return extensions;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExtensions(List<XraySupportedPackage> extensions) {
        this.extensions = extensions;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("type : " + type);
        // Null extensions give only the type part, for example "type : docker", and each entry
        // adds a space followed by its own toString text.
        if (extensions != null) {
            for(XraySupportedPackage extension : extensions){
                result.append(" ").append(extension.toString());
            }
        }
        return result.toString();
    }
}
