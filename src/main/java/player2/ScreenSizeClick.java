package player2;

public final class ScreenSizeClick implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final ScreenSizeClick INSTANCE = new ScreenSizeClick();
}
