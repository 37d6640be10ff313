package org.jalrenor.xray.client.curation;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jalrenor.xray.client.models.curation.CurationPackageStatusRequest;
import org.jalrenor.xray.client.models.curation.CurationPackageStatusResponse;
import org.jalrenor.xray.client.models.curation.CurationSupportedPackagesResponse;
import org.jalrenor.xray.client.models.curation.event.CurationEventRequest;
import org.jalrenor.xray.client.models.curation.event.CurationEventResponse;
import org.jalrenor.xray.client.models.curation.repoindex.CurationRepoIndexRequest;
import org.jalrenor.xray.client.models.curation.repoindex.CurationRepoIndexResponse;

public interface CurationHandler {

    /**
     * Fetches from Xray the package types that support curation.
     *
     * @return List of curation supported package types
     */
    CurationSupportedPackagesResponse getSupportedPackages();

    /**
     * Retrieves from Xray the status of supplied package.
     *
     * @param request containing the data of the package
     * @return the status of the queried package in Xray
     */
    CurationPackageStatusResponse getPackageStatus(CurationPackageStatusRequest request);

    /**
     * Same query as getPackageStatus, but the answer may come from a cache kept for
     * CurationConfig.getPackageStatusCachePeriodSeconds.
     */
    CurationPackageStatusResponse getPackageStatusFromCache(CurationPackageStatusRequest request);

    /**
     * Drops the cached package statuses, so the next cached lookup has to ask Xray again.
     */
    void invalidatePackageStatusCache();

    CurationEventResponse sendEvent(CurationEventRequest request);

    /**
     * The request must not be null. The result may be null, so callers must handle a missing
     * response.
     */
    @Nullable
    CurationRepoIndexResponse filterBlockedVersions(@Nonnull CurationRepoIndexRequest request);

}
