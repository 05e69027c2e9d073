package player2;

public final class VideoQualityClick implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final VideoQualityClick INSTANCE = new VideoQualityClick();
}
