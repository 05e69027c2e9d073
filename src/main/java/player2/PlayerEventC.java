package player2;

public final class PlayerEventC implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final PlayerEventC INSTANCE = new PlayerEventC();
}
