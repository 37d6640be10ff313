/*
 * Fixed set of five release bundle statuses, from ALLOWED to NOT_INDEXED_BY_POLICY.
 */
package org.jalrenor.xray.client.models.releasebundle.v1;

public enum ReleaseBundleStatus {
    ALLOWED,
    BLOCKED,
    IN_PROGRESS,
    NOT_FOUND,
    NOT_INDEXED_BY_POLICY
}
