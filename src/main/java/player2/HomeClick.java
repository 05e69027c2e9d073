package player2;

public final class HomeClick implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final HomeClick INSTANCE = new HomeClick();
}
