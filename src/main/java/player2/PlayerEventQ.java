package player2;

public final class PlayerEventQ implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final PlayerEventQ INSTANCE = new PlayerEventQ();
}
