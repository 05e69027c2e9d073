package player2;

public final class PlayPauseClick implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final PlayPauseClick INSTANCE = new PlayPauseClick();
}
