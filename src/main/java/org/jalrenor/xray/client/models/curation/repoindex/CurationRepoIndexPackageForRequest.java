/*
 * One package entry in a repo-index request: its name, the versions to check, and an optional tag
 * and accepted content types. The compact constructor copies both lists, so later changes to the
 * caller's lists don't reach the record.
 */
package org.jalrenor.xray.client.models.curation.repoindex;

import java.util.List;

public record CurationRepoIndexPackageForRequest(String packageName, List<CurationRepoIndexVersionForRequest> versions,
                                                 String tag, List<String> acceptedContentTypes) {
    public CurationRepoIndexPackageForRequest(String packageName, List<CurationRepoIndexVersionForRequest> versions) {
        this(packageName, versions, null, null);
    }

    public CurationRepoIndexPackageForRequest {
        // List.copyOf yields an unmodifiable list and throws NullPointerException if any element
        // is null; a null list stays null.
        versions = (versions == null) ? null : List.copyOf(versions);
        acceptedContentTypes = (acceptedContentTypes == null) ? null : List.copyOf(acceptedContentTypes);
    }
}
