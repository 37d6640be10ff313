/*
 * Exposes a repository diff as lists of indexed and unindexed XrayRepoMetadata, and the naming
 * strategy maps getIndexedRepos to indexed_repos.
 */
package org.jalrenor.xray.client.repositories.dto;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.util.List;

@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public interface ReposDiffReport {

    List<XrayRepoMetadata> getIndexedRepos();

    List<XrayRepoMetadata> getUnindexedRepos();

}
