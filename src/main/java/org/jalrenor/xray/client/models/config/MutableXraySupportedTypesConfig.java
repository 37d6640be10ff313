/*
 * Mutable holder of a cache folder path. The no-argument constructor leaves the path null until
 * setCacheFolder is called, and no value is checked.
 */
package org.jalrenor.xray.client.models.config;

public class MutableXraySupportedTypesConfig implements XraySupportedTypesConfig {
    private String cacheFolder;

    public MutableXraySupportedTypesConfig(String cacheFolder) {
        this.cacheFolder = cacheFolder;
    }

    public MutableXraySupportedTypesConfig() {
    }

    public String getCacheFolder() {
        return cacheFolder;
    }

    public void setCacheFolder(String cacheFolder) {
        this.cacheFolder = cacheFolder;
    }
}
