/*
 * Empty marker interface that request models like ArtifactDownloadStatusRequest implement.
 */
package org.jalrenor.xray.client.models.request;

public interface XrayRequest {
}
