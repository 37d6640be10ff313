package org.jalrenor.xray.client.models.event;

import lombok.Data;

/**
 * Checksums of one artifact or bundle; any of them may stay null.
 */
@Data
public class ChecksumData {
    private String sha1;
    private String sha256;
    private String md5;
}
