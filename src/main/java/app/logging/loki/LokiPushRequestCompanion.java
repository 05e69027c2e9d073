package app.logging.loki;

/**
 * Gives the shared serializer; every call returns the same instance.
 */
public final class LokiPushRequestCompanion {
    public final oc.b_2 serializer() {
        return LokiPushRequestSerializer.INSTANCE;
    }
}
