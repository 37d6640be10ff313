/*
 * Pairs a file extension with a boolean flag that is read and written in JSON under the key
 * is_file.
 */
package org.jalrenor.xray.client.models.support;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

public class XraySupportedPackage {
    private String extension;
    private boolean isFile;

    /**
     * The no-argument constructor lets Jackson create an instance before it calls the setters.
     */
    public XraySupportedPackage(){}

    public XraySupportedPackage(String extension, boolean isFile) {
        this.extension = extension;
        this.isFile = isFile;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Without these annotations Jackson would name the getter's property file and the setter's
     * isFile, so the two would not match.
     */
    @JsonGetter("is_file")
    public boolean isFile() {
        return isFile;
    }

    @JsonSetter("is_file")
    public void setIsFile(boolean isFile) {
        this.isFile = isFile;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        return "extension : " + extension + " is file : " + isFile;
    }
}
