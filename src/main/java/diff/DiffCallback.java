package diff;

import androidx.recyclerview.widget.DiffUtil;

import channel.model.DateItem;
import channel.model.TvChannelToSelectDto;

import java.util.Objects;

/**
 * Item callback shared by the list adapters; kind says what the rows are. Kind 2: dates of the TV
 * guide (same row when the label matches). Kind 3: channel rows (same row when the number and
 * title match). Other kinds compare the rows as wholes.
 */
public final class DiffCallback extends DiffUtil.ItemCallback<Object> {
    public final int kind;

    public DiffCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        switch (this.kind) {
            case 2:
                return Objects.equals(((DateItem) oldItem).getLabel(), ((DateItem) newItem).getLabel());
            case 3: {
                TvChannelToSelectDto oldChannel = (TvChannelToSelectDto) oldItem;
                TvChannelToSelectDto newChannel = (TvChannelToSelectDto) newItem;
                return Objects.equals(oldChannel.orderNum, newChannel.orderNum) && Objects.equals(oldChannel.title, newChannel.title);
            }
            default:
                return Objects.equals(oldItem, newItem);
        }
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return Objects.equals(oldItem, newItem);
    }
}
