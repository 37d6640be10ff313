/*
 * Holds one required repository key; Lombok creates its constructor and a getter, but no setter
 * because the field is final.
 */
package org.jalrenor.xray.client.models.event;

import lombok.Data;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Data
public final class IndexRepoRequest {
    private final String repoKey;
}
