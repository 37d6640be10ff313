/*
 * Takes a ReposDiffReport of indexed and unindexed repositories and returns a boolean.
 */
package org.jalrenor.xray.client.repositories.events;

import org.jalrenor.xray.client.repositories.dto.ReposDiffReport;

public interface RepositoriesEventsHandler {

    boolean updateIndexedRepositories(ReposDiffReport newReposDiff);

}
