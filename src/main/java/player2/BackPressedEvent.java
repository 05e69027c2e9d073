/*
 * Marker player event for a back press, used through one shared instance and carrying no fields.
 */
package player2;

public final class BackPressedEvent implements PlayerEvent {
    public static final BackPressedEvent INSTANCE = new BackPressedEvent();
}
