package com.ixvoro.iptv.framework.data.enums

/**
 * How the user logs in: by login and password, or by token. Saved by name as "auth_type".
 */
enum class AuthorizationType {
    LOGIN_PASSWORD,
    TOKEN,
}
