package player2;

public final class PlayerEventD implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final PlayerEventD INSTANCE = new PlayerEventD();
}
