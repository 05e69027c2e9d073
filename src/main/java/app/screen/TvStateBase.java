/*
 * Abstract NavigationState subtype with no members, which TV-related states can extend.
 */
package app.screen;

public abstract class TvStateBase extends NavigationState {
}
