package player2;

public final class ShowScrollStartClick implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final ShowScrollStartClick INSTANCE = new ShowScrollStartClick();
}
