package player2;

public final class FavouriteClick implements PlayerEvent {
    /**
     * Stateless event with no equals override; match it by identity against INSTANCE.
     */
    public static final FavouriteClick INSTANCE = new FavouriteClick();
}
