/*
 * One package result in a repo-index response: its name, versions, allowed flag, message and
 * substitute packages. The shorter constructors default to allowed = TRUE, an empty message and no
 * substitutes.
 */
package org.jalrenor.xray.client.models.curation.repoindex;

import java.util.List;

public record CurationRepoIndexPackageForResponse(
        String packageName,
        List<String> versions,
        Boolean allowed,
        String message,
        List<String> substitutes
) {
    public CurationRepoIndexPackageForResponse(String packageName, List<String> versions) {
        this(packageName, versions, Boolean.TRUE, "", List.of());
    }

    public CurationRepoIndexPackageForResponse(String packageName, List<String> versions, Boolean allowed, String message) {
        this(packageName, versions, allowed, message, List.of());
    }

    public CurationRepoIndexPackageForResponse {
        versions = (versions == null) ? null : List.copyOf(versions);
        // Unlike versions, a null substitutes list becomes an empty one, so readers never get null
        // here; both lists end up unmodifiable copies.
        substitutes = (substitutes == null) ? List.of() : List.copyOf(substitutes);
    }
}
