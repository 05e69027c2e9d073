/*
 * Holds one settings entry as an integer id, an optional title and an integer icon, and gives it
 * value semantics. equals, hashCode and toString all use the same three fields, so two items built
 * from equal values compare equal and hash alike.
 */
package settings.dto;

import kotlin.jvm.internal.Intrinsics;


import j4.AppLog;
public final class SettingsListItem {
    public final int id;
    public final String title;
    public final int icon;

    public SettingsListItem(int id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    /**
     * Compares id first, then title through a null-safe check (two null titles count as equal),
     * then icon; any mismatch returns false at once.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SettingsListItem)) {
            return false;
        } else {
            SettingsListItem settingsListItem = (SettingsListItem) other;
            if (this.id != settingsListItem.id) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, settingsListItem.title)) {
                return false;
            } else {
                return this.icon == settingsListItem.icon;
            }
        }
    }

    public final int hashCode() {
        // Folds the fields as (id * 31 + titleHash) * 31 + icon, with a null title counting as 0,
        // so equal items get equal hashes; for example, id 1, title null, icon 2 gives (31 + 0) *
        // 31 + 2 = 963.
        return Integer.hashCode(this.icon) + (Integer.hashCode(this.id) * 31 + (this.title == null ? 0 : this.title.hashCode())) * 31;
    }

    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("SettingsDialogListItemDTO(id=");
        stringBuilder.append(this.id);
        stringBuilder.append(", title=");
        stringBuilder.append(this.title);
        stringBuilder.append(", icon=");
        return AppLog.appendAndClose(stringBuilder, this.icon, ")");
    }
}
