/*
 * Read-only access to the supported-types cache folder setting.
 */
package org.jalrenor.xray.client.models.config;

public interface XraySupportedTypesConfig {
    String getCacheFolder();

}
