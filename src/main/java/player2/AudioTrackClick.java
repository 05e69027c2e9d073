package player2;

public final class AudioTrackClick implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final AudioTrackClick INSTANCE = new AudioTrackClick();
}
