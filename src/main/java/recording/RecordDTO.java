/*
 * Immutable value with one string field; the only constructor gives every instance the same
 * literal recordName, so all RecordDTO instances are equal and share one hash code.
 */
package recording;

import kotlin.jvm.internal.Intrinsics;

public final class RecordDTO {
    public final String recordName;

    public RecordDTO() {
        recordName = "Название канала";
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also turns a null argument into false.
        if (!(o instanceof RecordDTO)) return false;

        RecordDTO recordDTO = (RecordDTO) o;

        return Intrinsics.areEqual(recordName, recordDTO.recordName);
    }

    @Override
    public final int hashCode() {
        return recordName.hashCode();
    }

    @Override
    public final String toString() {
        return "RecordDTO(" +
                "recordName=" + recordName + ')';
    }
}
