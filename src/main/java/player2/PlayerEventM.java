package player2;

public final class PlayerEventM implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final PlayerEventM INSTANCE = new PlayerEventM();
}
