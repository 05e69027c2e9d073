package player2;

public final class MenuClick implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final MenuClick INSTANCE = new MenuClick();
}
