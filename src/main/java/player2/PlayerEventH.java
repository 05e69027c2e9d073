package player2;

public final class PlayerEventH implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final PlayerEventH INSTANCE = new PlayerEventH();
}
