package player2;

public final class ToggleToolbar implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final ToggleToolbar INSTANCE = new ToggleToolbar();
}
