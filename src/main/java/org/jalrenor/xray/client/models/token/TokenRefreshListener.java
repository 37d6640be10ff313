package org.jalrenor.xray.client.models.token;

/**
 * Implementations receive the old token and return the token that should replace it.
 */
public interface TokenRefreshListener {

    /**
     * Refreshes the given token.
     * 
     * @return the new token.
     */
    String refreshToken(String oldToken);
}
