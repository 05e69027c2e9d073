package player2;

public final class DeletePress implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final DeletePress INSTANCE = new DeletePress();
}
