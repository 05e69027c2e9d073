package player2;

public final class EnterClick implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final EnterClick INSTANCE = new EnterClick();
}
