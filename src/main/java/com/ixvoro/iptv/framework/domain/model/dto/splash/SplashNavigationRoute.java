package com.ixvoro.iptv.framework.domain.model.dto.splash;

/**
 * Destinations the splash flow can route to, including a blocked state.
 */
public enum SplashNavigationRoute {
    AUTHORIZATION,
    MAIN_MENU_LEGACY,
    MAIN_MENU_NEW_UI,
    BLOCKED
}
