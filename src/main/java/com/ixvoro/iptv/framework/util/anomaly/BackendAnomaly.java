package com.ixvoro.iptv.framework.util.anomaly;

/**
 * Тип аномалии ответа backend — что-то «не так» со стороны сервера:
 * кривой конверт, оборванный токен, дубль id, плейсхолдер вместо лого и т.п.
 */
public enum BackendAnomaly {
    RESPONSE_PREFIX_STRIPPED("response_prefix_stripped"),
    SUCCESS_FALSE_WITH_HTTP_200("success_false_with_http_200"),
    DB_ERROR_LEAKED("db_error_leaked"),
    DUPLICATE_CHANNEL_ID("duplicate_channel_id"),
    EMPTY_CHANNEL_LIST("empty_channel_list"),
    LOGO_PLACEHOLDER_UNRESOLVED("logo_placeholder_unresolved"),
    TOKEN_SUFFIX_STRIPPED("token_suffix_stripped"),
    MALFORMED_JSON("malformed_json"),
    PORTAL_MISMATCH("portal_mismatch");

    /**
     * Each code is the constant name in lower case; new constants should follow the same pattern.
     */
    public final String code;

    BackendAnomaly(String code) {
        this.code = code;
    }
}
