/*
 * Field-free player event used through its single shared INSTANCE.
 */
package player2;

public final class PlayerEventO implements PlayerEvent {
    public static final PlayerEventO INSTANCE = new PlayerEventO();
}
