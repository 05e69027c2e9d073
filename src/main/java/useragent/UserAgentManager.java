package useragent;

/**
 * The one User-Agent every request of the app sends; BestTvApp sets it once at start.
 */
public final class UserAgentManager {
    public static volatile boolean initialized;

    public static volatile String unifiedUserAgent;

    private UserAgentManager() {
    }
}
