/*
 * Top-level repo-index request: repository name, package type, the packages to check, the user and
 * a pass-through flag.
 */
package org.jalrenor.xray.client.models.curation.repoindex;

import java.util.List;

public record CurationRepoIndexRequest(String repoName, String packageType,
                                       List<CurationRepoIndexPackageForRequest> packages, String user,
                                       boolean passThrough) {
    /**
     * The four-argument form sets passThrough to false.
     */
    public CurationRepoIndexRequest(String repoName, String packageType, List<CurationRepoIndexPackageForRequest> packages,
                                    String user) {
        this(repoName, packageType, packages, user, false);
    }
}
