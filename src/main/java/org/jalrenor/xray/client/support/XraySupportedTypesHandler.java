/*
 * Declares support checks for repository types and artifacts, lookups of supported extensions per
 * type, and cache reset and reload.
 */
package org.jalrenor.xray.client.support;

import java.util.Set;

import org.jalrenor.xray.client.models.config.XraySupportedTypesConfig;

public interface XraySupportedTypesHandler {

    /**
     * This interface constant is implicitly public static final, so every implementation shares
     * this file name.
     */
    String CACHE_FILE = "supported_types.json";

    boolean isRepoTypeSupportedByXray(String repoType);

    boolean isArtifactSupportedByXray(String fullRepoType, String artifactPath);

    Set<String> getXraySupportedExtensionsPerRepoType(String fullRepoType, boolean includeNotFiles) throws IllegalArgumentException;

    void reset(boolean deleteCacheFile);

    void reloadConfig(XraySupportedTypesConfig supportedTypesConfig);

    boolean isEmpty(boolean isLazyLoading);

    boolean reloadSupportedTypesCache(boolean isPeriodic);
}
