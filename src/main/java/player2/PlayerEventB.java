package player2;

public final class PlayerEventB implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final PlayerEventB INSTANCE = new PlayerEventB();
}
