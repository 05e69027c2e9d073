package player2;

public final class ChannelSwitchToPrevious implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final ChannelSwitchToPrevious INSTANCE = new ChannelSwitchToPrevious();
}
