package org.jalrenor.xray.client.models.curation;

/**
 * The decision made while trying to download an artifact.
 */
public enum DownloadDecision {
    /**
     * The content is scanned by security scanners and will not be scanned by the Xray DB
     * in the future.
     */
    SECURITY_SCANNED_FINAL,
    /**
     * The content is scanned by security scanners but will also be scanned by the Xray DB
     * in the future.
     */
    SECURITY_UNSCANNED_PENDING,
    /**
     * The content is not scanned by security scanners and will not be scanned by the Xray DB
     * in the future.
     */
    SECURITY_UNSCANNED_FINAL
}
