package player2;

public final class PlayerEventP implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final PlayerEventP INSTANCE = new PlayerEventP();
}
