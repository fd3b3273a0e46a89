/*
 * Pairs a numeric user id with a token id.
 */
package net.alleza.core.api.user;

public interface Authentication {
    long getUserId();
    String getTokenId();
}
