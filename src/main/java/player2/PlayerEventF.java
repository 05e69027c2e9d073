package player2;

public final class PlayerEventF implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final PlayerEventF INSTANCE = new PlayerEventF();
}
