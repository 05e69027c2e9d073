package player2;

public final class ScreenTouchedClick implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final ScreenTouchedClick INSTANCE = new ScreenTouchedClick();
}
