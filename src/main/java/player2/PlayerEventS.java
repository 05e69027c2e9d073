package player2;

public final class PlayerEventS implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final PlayerEventS INSTANCE = new PlayerEventS();
}
