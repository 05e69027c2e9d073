package player2;

public final class PlayerEventL implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final PlayerEventL INSTANCE = new PlayerEventL();
}
