package com.ixvoro.iptv.framework.domain.model.dto.splash;

/**
 * Splash notices; only CHANNELS_NOT_REFRESHED exists.
 */
public enum SplashNotice {
    CHANNELS_NOT_REFRESHED
}
