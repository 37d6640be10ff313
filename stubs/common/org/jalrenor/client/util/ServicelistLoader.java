/*
 * Stand-in for the maker's common-library class of the same name, which can't be had here. The Xray
 * client asks it for one thing: the base URL of the Xray service.
 */
package org.jalrenor.client.util;

import org.apache.commons.lang3.StringUtils;

public class ServicelistLoader {
    private final String xrayUrl;

    public ServicelistLoader(String xrayUrl) {
        this.xrayUrl = StringUtils.removeEnd(xrayUrl, "/");
    }

    /**
     * @return Xray's base URL, without a trailing slash.
     */
    public String getXrayUrl() {
        return xrayUrl;
    }
}
