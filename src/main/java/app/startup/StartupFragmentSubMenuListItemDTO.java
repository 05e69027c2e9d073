/*
 * Value object for one sub-menu entry, pairing a display name with an integer id; both fields take
 * part in equality, hashing and the string form.
 */
package app.startup;

import kotlin.jvm.internal.Intrinsics;


public final class StartupFragmentSubMenuListItemDTO {
    public final int itemId;
    public final String name;

    /**
     * Argument order is name, then itemId, the reverse of the field declarations.
     */
    public StartupFragmentSubMenuListItemDTO(String name, int itemId) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.itemId = itemId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StartupFragmentSubMenuListItemDTO)) {
            return false;
        }
        StartupFragmentSubMenuListItemDTO startupFragmentSubMenuListItemDTO = (StartupFragmentSubMenuListItemDTO) obj;
        if (Intrinsics.areEqual(this.name, startupFragmentSubMenuListItemDTO.name) && this.itemId == startupFragmentSubMenuListItemDTO.itemId) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Name hash times 31 plus itemId; for example, a name hashing to 1 with id 5 gives 36.
        return Integer.hashCode(this.itemId) + (this.name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("StartupFragmentSubMenuListItemDTO(name=");
        sb.append(this.name);
        sb.append(", itemId=");
        sb.append(this.itemId);
        sb.append(")");
        return sb.toString();
    }
}
