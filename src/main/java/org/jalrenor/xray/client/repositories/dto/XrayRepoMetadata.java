/*
 * Read-only view of a repository's name and type.
 */
package org.jalrenor.xray.client.repositories.dto;

public interface XrayRepoMetadata {

    String getName();

    String getType();

}
