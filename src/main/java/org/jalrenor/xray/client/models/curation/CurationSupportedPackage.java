/*
 * Holds one package type with two URL lists; Lombok @Data generates the accessors, equals and
 * hashCode.
 */
package org.jalrenor.xray.client.models.curation;

import java.util.List;

import lombok.Data;

@Data
public class CurationSupportedPackage {
    private String packageType;
    private List<String> supportedUrls;
    private List<String> indexVersionsCompliantUrls;
}
