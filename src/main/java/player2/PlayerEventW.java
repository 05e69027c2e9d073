package player2;

public final class PlayerEventW implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final PlayerEventW INSTANCE = new PlayerEventW();
}
