package player2;

/**
 * An event the player view sends to its screen: through eventInterceptor first (which returns
 * true when it consumed the event), then to eventListener.
 */
public interface PlayerEvent {
}
