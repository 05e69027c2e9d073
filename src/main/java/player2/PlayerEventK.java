package player2;

public final class PlayerEventK implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final PlayerEventK INSTANCE = new PlayerEventK();
}
