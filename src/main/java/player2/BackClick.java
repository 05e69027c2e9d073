package player2;

public final class BackClick implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final BackClick INSTANCE = new BackClick();
}
