/*
 * Returns the shared StructuredLogEntrySerializer instance for StructuredLogEntry.
 */
package app.logging;

import kotlinx.serialization.KSerializer;

public final class StructuredLogEntryCompanion {
    public final KSerializer serializer() {
        return StructuredLogEntrySerializer.INSTANCE;
    }
}
