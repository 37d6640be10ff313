/*
 * Holds the fixed status and error texts used for Xray responses, and tells whether a message is
 * one of them. Five of the constants must match exactly. The four ending in ": " are prefixes that
 * callers extend with detail, so isKnownMessage tests those with startsWith.
 */
package org.jalrenor.xray.client.models;

import lombok.experimental.UtilityClass;

@UtilityClass
public final class Messages {

    public static final String SUCCESS = "Success";
    public static final String UNREACHABLE = "Xray server is unreachable : ";
    public static final String HEARTBEAT_STOPPED = "Xray heartbeat has been stopped";
    public static final String INVALID_LICENSE = "Xray license is invalid";
    public static final String PERMISSIONS_ERROR = "Xray permissions error";
    public static final String UNAUTHORIZED_ERROR = "Failed to login to Xray : ";
    public static final String SUPPORTED_TYPES_UNAVAILABLE = "Xray has no supported types available";
    public static final String EMPTY_RESPONSE = "Got invalid response from Xray";
    public static final String INVALID_RESPONSE_FORMAT = "Failed to parse Xray response: ";
    public static final String SERVER_ERROR = "Got server error response from Xray: ";

    /**
     * A null message returns false. For example, "Xray server is unreachable : timeout" counts as
     * known through its prefix, while "Success" returns false because SUCCESS is in neither check.
     */
    public static boolean isKnownMessage(String message) {
        if (message == null) {
            return false;
        }
        if (HEARTBEAT_STOPPED.equals(message) || INVALID_LICENSE.equals(message) || PERMISSIONS_ERROR.equals(message)
                || SUPPORTED_TYPES_UNAVAILABLE.equals(message) || EMPTY_RESPONSE.equals(message)) {
            return true;
        }
        return message.startsWith(UNREACHABLE)
                || message.startsWith(UNAUTHORIZED_ERROR)
                || message.startsWith(INVALID_RESPONSE_FORMAT)
                || message.startsWith(SERVER_ERROR);
    }
}
