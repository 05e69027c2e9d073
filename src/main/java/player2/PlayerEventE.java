package player2;

public final class PlayerEventE implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final PlayerEventE INSTANCE = new PlayerEventE();
}
