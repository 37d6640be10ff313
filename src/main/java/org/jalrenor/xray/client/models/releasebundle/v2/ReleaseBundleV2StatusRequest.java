package org.jalrenor.xray.client.models.releasebundle.v2;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * Names a release bundle v2 by repository, name and version. Instances come only from the builder.
 */
@SuperBuilder
@Getter
@EqualsAndHashCode
public class ReleaseBundleV2StatusRequest {

    private String releaseBundleV2Repo;
    private String releaseBundleV2Name;
    private String releaseBundleV2Version;
}
