/*
 * Returns the shared StartSeriesDetailsResponseSerializer singleton rather than creating a new
 * one.
 */
package series.start;

public final class StartSeriesDetailsResponseCompanion {

    public final oc.DataSerializer serializer() {
        return StartSeriesDetailsResponseSerializer.INSTANCE;
    }
}
