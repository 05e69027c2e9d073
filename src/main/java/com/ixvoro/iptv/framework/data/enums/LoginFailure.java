/*
 * Reasons a login attempt can fail, covering connections, tokens, credentials and server
 * responses.
 */
package com.ixvoro.iptv.framework.data.enums;

public enum LoginFailure {
    NO_CONNECTION,
    SECURE_CONNECTION,
    TOKEN_REJECTED,
    CREDENTIALS_REJECTED,
    SAVED_TOKEN_REJECTED,
    SERVER,
    EMPTY_TOKEN,
    EMPTY_CREDENTIALS
}
