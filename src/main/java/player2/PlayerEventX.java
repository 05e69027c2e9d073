package player2;

public final class PlayerEventX implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final PlayerEventX INSTANCE = new PlayerEventX();
}
