/*
 * Describes one startup menu entry: its item type and the sub-entries listed under it, with value
 * equality, hashing and a readable string. The one-argument constructor supplies an empty
 * sub-entry list, and the two-argument one rejects a null list.
 */
package app.startup;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType;

import java.util.List;

import kotlin.collections.EmptyList;


public final class StartupFragmentMenuListItemDTO {
    public final StartupMenuItemType menuItemType;
    /**
     * Raw List whose elements are not type-checked; equals compares two lists element by element.
     */
    public final List subMenuItems;

    public StartupFragmentMenuListItemDTO(StartupMenuItemType startupMenuItemType, List list) {
        Intrinsics.checkNotNullParameter(list, "subMenuItems");
        this.menuItemType = startupMenuItemType;
        this.subMenuItems = list;
    }

    public StartupFragmentMenuListItemDTO(StartupMenuItemType startupMenuItemType) {
        this(startupMenuItemType, EmptyList.INSTANCE);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StartupFragmentMenuListItemDTO)) {
            return false;
        }
        StartupFragmentMenuListItemDTO startupFragmentMenuListItemDTO = (StartupFragmentMenuListItemDTO) obj;
        // menuItemType is compared by reference.
        if (this.menuItemType != startupFragmentMenuListItemDTO.menuItemType) {
            return false;
        }
        return Intrinsics.areEqual(this.subMenuItems, startupFragmentMenuListItemDTO.subMenuItems);
    }

    @Override
    public final int hashCode() {
        // Type hash times 31 plus list hash, over the same two fields that equals compares.
        return this.subMenuItems.hashCode() + (this.menuItemType.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "StartupFragmentMenuListItemDTO(menuItemType=" + this.menuItemType + ", subMenuItems=" + this.subMenuItems + ")";
    }
}
