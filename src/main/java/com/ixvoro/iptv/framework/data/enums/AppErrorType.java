/*
 * Catalog of app errors, each with a numeric code, description, source category and retry flag.
 * The code argument is not stored, so entries are told apart by identity and several share a code,
 * such as 0 or 3. withRetry is 1 for every player and HTTP entry and 0 for the undefined, update
 * and network entries.
 */
package com.ixvoro.iptv.framework.data.enums;

public enum AppErrorType {
    UNDEFINED(1001, "Undefined app error", AppErrorSourceType.UNDEFINED_ERROR_SOURCE, 0),
    REMOTE_EXO_PLAYER_ERROR(3, "ExoPlayer: remote error", AppErrorSourceType.EXO_PLAYER_ERROR_SOURCE, 1),
    RENDERER_EXO_PLAYER_ERROR(1, "ExoPlayer: renderer error", AppErrorSourceType.EXO_PLAYER_ERROR_SOURCE, 1),
    SOURCE_EXO_PLAYER_ERROR(0, "ExoPlayer: source error", AppErrorSourceType.EXO_PLAYER_ERROR_SOURCE, 1),
    UNEXPECTED_EXO_PLAYER_ERROR(2, "ExoPlayer: unexpected error", AppErrorSourceType.EXO_PLAYER_ERROR_SOURCE, 1),
    SOURCE_VLC_PLAYER_ERROR(0, "VlcPlayer: source error", AppErrorSourceType.VLC_PLAYER_ERROR_SOURCE, 1),
    UNEXPECTED_VLC_PLAYER_ERROR(0, "VlcPlayer: unexpected error", AppErrorSourceType.VLC_PLAYER_ERROR_SOURCE, 1),
    UPDATE_APP_ERROR(3, "Update app error", AppErrorSourceType.UPDATE_APP_SOURCE, 0),
    BAD_REQUEST_ERROR(404, "Http: bad request error", AppErrorSourceType.HTTP_ERROR_SOURCE, 1),
    FORBIDDEN(403, "Http: forbidden error", AppErrorSourceType.HTTP_ERROR_SOURCE, 1),
    UNAUTHORIZED(401, "Http: unauthorized error", AppErrorSourceType.HTTP_ERROR_SOURCE, 1),
    NETWORK_ERROR(1002, "Network error", AppErrorSourceType.NETWORK_ERROR_SOURCE, 0);

    public final String description;
    public final AppErrorSourceType sourceType;
    /**
     * Kept as an int, not a boolean; the entries use only 0 and 1.
     */
    public final int withRetry;

    AppErrorType(int code, String description, AppErrorSourceType sourceType, int withRetry) {
        this.description = description;
        this.sourceType = sourceType;
        this.withRetry = withRetry;
    }
}
