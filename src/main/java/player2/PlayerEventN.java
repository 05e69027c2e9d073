package player2;

public final class PlayerEventN implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final PlayerEventN INSTANCE = new PlayerEventN();
}
