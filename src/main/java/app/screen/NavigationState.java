package app.screen;

/**
 * A screen to go to, with what it needs to open.
 */
public abstract class NavigationState {
}
