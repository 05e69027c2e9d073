package startupmenu;

import androidx.recyclerview.widget.DiffUtil;

import app.startup.StartupFragmentMenuListItemDTO;
import app.startup.StartupFragmentSubMenuListItemDTO;

import java.util.Objects;

/**
 * List diff of the main menu: kind 0 compares menu entries by their type, kind 1 compares genre
 * entries by their id; contents are compared by equals.
 */
public final class DiffCallback extends DiffUtil.ItemCallback<Object> {
    public final int kind;

    public DiffCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        if (kind == 0) {
            return ((StartupFragmentMenuListItemDTO) oldItem).menuItemType == ((StartupFragmentMenuListItemDTO) newItem).menuItemType;
        }
        return ((StartupFragmentSubMenuListItemDTO) oldItem).itemId == ((StartupFragmentSubMenuListItemDTO) newItem).itemId;
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return Objects.equals(oldItem, newItem);
    }
}
