package org.jalrenor.xray.client.models.metadata;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.util.Map;

import lombok.Data;

/**
 * One entry of ArtifactSummaryResponse's versions. issueCounts (issue_counts), the number of issues
 * per severity, is null unless the request asked include_summary.
 */
@Data
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class ArtifactSummaryVersionResponse {
    private String version;
    private String sha256;
    private Map<String, Integer> issueCounts;
}
