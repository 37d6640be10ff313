/*
 * Tracks which package types Xray supports and which file extensions each covers, fetched from the
 * supported types endpoint. The list lives in a volatile map keyed by lower-cased type and is
 * replaced whole on each reload; a reload also writes the raw answer to a cache file when a cache
 * folder is configured, and reads that file back when Xray cannot answer and nothing is loaded
 * yet. Lookups lower-case their input with Locale.ROOT, so "Maven" and "maven" find the same
 * entry.
 */
package org.jalrenor.xray.client.support;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jalrenor.xray.client.http.XrayHttpClient;
import org.jalrenor.xray.client.models.config.XraySupportedTypesConfig;
import org.jalrenor.xray.client.models.support.SupportedTypesResponse;
import org.jalrenor.xray.client.models.support.XraySupportedPackage;
import org.jalrenor.xray.client.models.support.XraySupportedType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XraySupportedTypesHandlerImpl implements XraySupportedTypesHandler {
    static final String SUPPORTED_TYPES_PATH = "/api/v1/supportedTypes";
    private static final Logger log = LoggerFactory.getLogger(XraySupportedTypesHandlerImpl.class);

    private final XrayHttpClient http;
    private volatile XraySupportedTypesConfig config;
    private volatile Map<String, XraySupportedType> types = Map.of();

    public XraySupportedTypesHandlerImpl(XrayHttpClient http, XraySupportedTypesConfig config) {
        this.http = http;
        this.config = config;
    }

    @Override
    public boolean isRepoTypeSupportedByXray(String repoType) {
        return repoType != null && types.containsKey(repoType.toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean isArtifactSupportedByXray(String fullRepoType, String artifactPath) {
        // The type check runs first so an unknown type gives false instead of the exception the
        // extension lookup throws. A path matches when it ends with any listed extension string,
        // so an entry ".jar" would match "app-1.0.jar".
        return isRepoTypeSupportedByXray(fullRepoType)
                && getXraySupportedExtensionsPerRepoType(fullRepoType, false).stream().anyMatch(artifactPath::endsWith);
    }

    @Override
    public Set<String> getXraySupportedExtensionsPerRepoType(String fullRepoType, boolean includeNotFiles) {
        XraySupportedType type = fullRepoType == null ? null : types.get(fullRepoType.toLowerCase(Locale.ROOT));
        if (type == null) {
            throw new IllegalArgumentException("Repository type " + fullRepoType + " is not supported by Xray");
        }
        // A type with no extension list yields an empty set; unless includeNotFiles is set only
        // entries whose isFile is true count, and duplicate extensions collapse into one.
        return Stream.ofNullable(type.getExtensions()).flatMap(List::stream)
                .filter(extension -> includeNotFiles || extension.isFile())
                .map(XraySupportedPackage::getExtension)
                .collect(Collectors.toSet());
    }

    @Override
    public void reset(boolean deleteCacheFile) {
        types = Map.of();
        File file = cacheFile();
        // The file is touched only when the caller asks and a cache folder is set; a failed delete
        // is logged, not thrown.
        if (deleteCacheFile && file != null && file.exists() && !file.delete()) {
            log.warn("Failed to delete the supported types cache file {}", file);
        }
    }

    @Override
    public void reloadConfig(XraySupportedTypesConfig supportedTypesConfig) {
        this.config = supportedTypesConfig;
    }

    @Override
    public boolean isEmpty(boolean isLazyLoading) {
        // Lazy loading fetches only while nothing is known, so a populated map is never refetched
        // here.
        if (types.isEmpty() && isLazyLoading) {
            reloadSupportedTypesCache(false);
        }
        return types.isEmpty();
    }

    /**
     * synchronized so two reloads cannot interleave their writes to the cache file. Returns true
     * after a successful fetch even if the file write failed, and otherwise whether any types are
     * known afterwards.
     */
    @Override
    public synchronized boolean reloadSupportedTypesCache(boolean isPeriodic) {
        SupportedTypesResponse response = http.execute(http.get(SUPPORTED_TYPES_PATH), SupportedTypesResponse.class);
        File file = cacheFile();
        if (response.requestSucceeded()) {
            types = toMap(response.getSupportedPackageTypes());
            if (file != null) {
                try {
                    file.getParentFile().mkdirs();
                    XrayHttpClient.MAPPER.writeValue(file, response);
                } catch (IOException e) {
                    log.warn("Failed to write the supported types cache file {}: {}", file, e.getMessage());
                }
            }
            return true;
        }
        log.debug("Failed to get supported types from Xray (periodic: {}): {}", isPeriodic, response.statusMessage());
        // The file only fills an empty map; types already in memory are kept over its content.
        if (types.isEmpty() && file != null && file.exists()) {
            try {
                types = toMap(XrayHttpClient.MAPPER.readValue(file, SupportedTypesResponse.class).getSupportedPackageTypes());
            } catch (IOException e) {
                log.warn("Failed to read the supported types cache file {}: {}", file, e.getMessage());
            }
        }
        return !types.isEmpty();
    }

    private File cacheFile() {
        String folder = config.getCacheFolder();
        return folder == null ? null : new File(folder, CACHE_FILE);
    }

    private static Map<String, XraySupportedType> toMap(List<XraySupportedType> list) {
        Map<String, XraySupportedType> map = new HashMap<>();
        if (list != null) {
            // A later entry whose type lower-cases to the same key replaces the earlier one.
            list.forEach(type -> map.put(type.getType().toLowerCase(Locale.ROOT), type));
        }
        return map;
    }
}
