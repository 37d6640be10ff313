/*
 * Reports repositories that became indexed or unindexed to Xray and tells the caller whether Xray
 * accepted the report.
 */
package org.jalrenor.xray.client.repositories.events;

import org.jalrenor.xray.client.http.XrayHttpClient;
import org.jalrenor.xray.client.models.status.EmptyResponse;
import org.jalrenor.xray.client.repositories.dto.ReposDiffReport;

public class RepositoriesEventsHandlerImpl implements RepositoriesEventsHandler {
    static final String INDEXED_REPOSITORIES_PATH = "/api/v1/repositories/indexed";

    private final XrayHttpClient http;

    public RepositoriesEventsHandlerImpl(XrayHttpClient http) {
        this.http = http;
    }

    @Override
    public boolean updateIndexedRepositories(ReposDiffReport newReposDiff) {
        // EmptyResponse carries no data, so only its success flag is returned; an unreachable Xray
        // yields false instead of an exception.
        return http.execute(http.post(INDEXED_REPOSITORIES_PATH, newReposDiff), EmptyResponse.class).requestSucceeded();
    }
}
