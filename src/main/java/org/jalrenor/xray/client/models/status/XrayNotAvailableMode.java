/*
 * Policy for a download when Xray cannot be reached. The block flag says whether to block, and
 * logMessage is a template whose {} placeholder takes one argument.
 */
package org.jalrenor.xray.client.models.status;

import lombok.Getter;

@Getter
public enum XrayNotAvailableMode {
    FAIL_OPEN(false, "Xray allows '{}' to download due to fail_open configuration"),
    FAIL_CLOSE(true, "Xray blocks '{}' due to fail_close configuration"),
    USE_SYSTEM_PROPERTY(false, "Xray blocks '{}' due to Xray blockDownloadsXrayOffline config setting");

    private final Boolean block;
    private final String logMessage;

    XrayNotAvailableMode(Boolean block, String logMessage) {
        this.block = block;
        this.logMessage = logMessage;
    }
}
