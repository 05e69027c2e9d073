package player2;

public final class SubtitleClick implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final SubtitleClick INSTANCE = new SubtitleClick();
}
