package player2;

public final class ShowToolbar implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final ShowToolbar INSTANCE = new ShowToolbar();
}
