package player2;

public final class PlayerEventI implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final PlayerEventI INSTANCE = new PlayerEventI();
}
