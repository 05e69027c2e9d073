/*
 * Returns the shared StartSeriesDTOSerializer singleton rather than creating a new one.
 */
package series.start;

public final class StartSeriesDTOCompanion {

    public final oc.DataSerializer serializer() {
        return StartSeriesDTOSerializer.INSTANCE;
    }
}
