package player2;

public final class ChannelSwitchToNext implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final ChannelSwitchToNext INSTANCE = new ChannelSwitchToNext();
}
