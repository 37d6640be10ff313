/*
 * Stand-in for the maker's common-library class of the same name, which can't be had here. It holds
 * only what the Xray client reads: the proxy's host and port, and optional credentials.
 */
package org.jalrenor.client.http.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ProxyConfig {
    private String host;
    private int port;
    /**
     * Null when the proxy takes no credentials.
     */
    private String username;
    private String password;
}
