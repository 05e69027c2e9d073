package app.logging;

import serialization.Serializer;

public final class StructuredLogEntryCompanion {
    /**
     * Returns the single shared serializer instance.
     */
    public final Serializer serializer() {
        return StructuredLogEntrySerializer.INSTANCE;
    }
}
