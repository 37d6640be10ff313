/*
 * Shared status holder for response models, made of a message and a success flag. Most status
 * setters write both at once, prefixing a fixed Messages text to an optional detail. A fresh
 * instance reads as failed with an empty message until setSuccessStatus or setRequestSuccess(true)
 * is called.
 */
package org.jalrenor.xray.client.models.response;

import org.apache.commons.lang3.StringUtils;
import org.jalrenor.xray.client.models.Messages;

public abstract class XrayResponseBase {
    private String message = "";
    private boolean succeeded = false;

    /**
     * Changes only the flag; the message keeps whatever it held before.
     */
    public void setRequestSuccess(boolean success) {
        this.succeeded = success;
    }

    /**
     * Changes only the message, unlike setErrorStatus, which also marks the request as failed.
     */
    public void setMessage(String message) {
        this.message = getExceptionMessage(message);
    }

    public boolean requestSucceeded() {
        return this.succeeded;
    }

    public String statusMessage() { return this.message; }

    public void setErrorStatus(String message) {
        this.message = getExceptionMessage(message);
        this.succeeded = false;
    }
    public void setSuccessStatus() {
        this.message = Messages.SUCCESS;
        this.succeeded = true;
    }

    public void setXrayUnreachableStatus(String exceptionMessage) {
        // A null or empty detail leaves only the prefix, so setXrayUnreachableStatus(null) stores
        // Messages.UNREACHABLE alone.
        this.message = Messages.UNREACHABLE + getExceptionMessage(exceptionMessage);
        this.succeeded = false;
    }

    public void setXrayEmptyResponseStatus() {
        this.message = Messages.EMPTY_RESPONSE;
        this.succeeded = false;
    }

    public void setFailedToLoginToXrayStatus(String exceptionMessage) {
        this.message = Messages.UNAUTHORIZED_ERROR + getExceptionMessage(exceptionMessage);
        this.succeeded = false;
    }

    public void setFailedToParseResponseStatus(String exceptionMessage) {
        this.message = Messages.INVALID_RESPONSE_FORMAT + getExceptionMessage(exceptionMessage);
        this.succeeded = false;
    }

    public void setXrayInvalidLicense() {
        this.message = Messages.INVALID_LICENSE;
        this.succeeded = false;
    }

    public void setXrayPermissionsError() {
        this.message = Messages.PERMISSIONS_ERROR;
        this.succeeded = false;
    }

    public void setServerErrorFromXray(String exceptionMessage) {
        this.message = Messages.SERVER_ERROR + getExceptionMessage(exceptionMessage);
        this.succeeded = false;
    }

    /**
     * Turns null into an empty string so that concatenation never yields the text "null"; any
     * non-empty input passes through unchanged.
     */
    private String getExceptionMessage(String exceptionMessage) {
        return StringUtils.isEmpty(exceptionMessage) ? "" : exceptionMessage;
    }
}
