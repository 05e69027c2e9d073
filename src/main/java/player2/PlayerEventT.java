package player2;

public final class PlayerEventT implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final PlayerEventT INSTANCE = new PlayerEventT();
}
