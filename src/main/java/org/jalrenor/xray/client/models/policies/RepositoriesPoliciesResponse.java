/*
 * Reply mapping each repository key to its XrayRepoPolicySettings. Lombok generates the accessors
 * and constructors, plus equals and hashCode that also compare the XrayResponseBase fields.
 */
package org.jalrenor.xray.client.models.policies;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.jalrenor.xray.client.models.response.XrayResponseBase;

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class RepositoriesPoliciesResponse extends XrayResponseBase {
    /**
     * The bare annotation leaves naming to the snake-case strategy, so this field binds the
     * repo_policy_settings key.
     */
    @JsonProperty
    private Map<String, XrayRepoPolicySettings> repoPolicySettings;
}
