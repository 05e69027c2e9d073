/*
 * Returns the shared push-request serializer so callers can encode or decode requests.
 */
package app.logging.loki;

public final class LokiPushRequestCompanion {
    public final kotlinx.serialization.KSerializer serializer() {
        return LokiPushRequestSerializer.INSTANCE;
    }
}
