/*
 * Per-repository download-blocking flags, with Lombok accessors and constructors and snake-case
 * JSON keys such as block_download_enabled.
 */
package org.jalrenor.xray.client.models.policies;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class XrayRepoPolicySettings {
    /**
     * Both primitive booleans read as false when their key is missing from the reply.
     */
    @JsonProperty
    private boolean blockDownloadEnabled;
    @JsonProperty
    private boolean blockUnscannedDownloadEnabled;
}
