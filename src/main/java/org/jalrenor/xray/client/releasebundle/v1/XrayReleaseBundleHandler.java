/*
 * Declares a single status lookup for a release bundle, which may fail with HttpResponseException.
 */
package org.jalrenor.xray.client.releasebundle.v1;

import org.apache.http.client.HttpResponseException;
import org.jalrenor.xray.client.models.releasebundle.v1.ReleaseBundleStatus;
import org.jalrenor.xray.client.models.releasebundle.v1.ReleaseBundleStatusRequest;

public interface XrayReleaseBundleHandler {

    ReleaseBundleStatus getReleaseBundleStatus(ReleaseBundleStatusRequest request) throws HttpResponseException;

}
