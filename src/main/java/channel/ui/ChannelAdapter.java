/*
 * Drives a RecyclerView list of TV channels. The caller's TvChannelsOrderedDto list is mapped to
 * rows and handed to ListAdapter's background diff. Each bind attaches fresh click, key and focus
 * listeners that read the callback fields and the committed list held here, so the list length
 * decides where up and down keys wrap around. Binding, the focus listener and
 * ChannelViewHolder.setHighlighted all write the same item view's scale and activated state.
 */
package channel.ui;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import channel.model.ChannelData;
import channel.model.TvChannelToSelectDto;
import channel.model.TvChannelsOrderedDto;

import com.bumptech.glide.Glide;

import kotlin.collections.CollectionsKt;

import androidx.recyclerview.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;


import archive.ArchiveInfo;

import logging.AppLogger;
import j4.AppLog;


import diff.DiffCallback;

/**
 * Adapter for the channel list. updateChannels builds the rows as TvChannelToSelectDto, and each
 * row's key, focus and click events go to the callbacks passed in.
 */
public final class ChannelAdapter extends ListAdapter {
    /**
     * Queried on the right key; its Boolean result sets or clears the row's highlight.
     */
    public final Function0 canMoveRight;
    public final Function0 onLeftKey;
    /**
     * Invoked on the first repeat of a held OK or Enter key, while onLongUp is invoked on the
     * first repeat of a held up key.
     */
    public final Function0 onLongSelect;
    public final Function0 onLongUp;
    /**
     * Receives the clicked TvChannelToSelectDto, both on a touch click and on an OK or Enter
     * key-down.
     */
    public final Function1 onChannelClick;
    /**
     * Receives the Integer position of a row that gained focus or was reached by wrap-around.
     */
    public final Function1 onPositionSelected;
    /**
     * Called when an up or down key is released over a row.
     */
    public final Function0 onStopOnChannel;

    public ChannelAdapter(Function0 canMoveRight, Function0 onLeftKey, Function0 onLongSelect, Function0 onLongUp, Function1 onChannelClick, Function1 onPositionSelected, Function0 onStopOnChannel) {
        super(new DiffCallback(3));
        // Only onStopOnChannel is null-checked here; the other callbacks are stored as given and
        // later invoked without checks.
        Intrinsics.checkNotNullParameter(onStopOnChannel, "onStopOnChannel");
        this.canMoveRight = canMoveRight;
        this.onLeftKey = onLeftKey;
        this.onLongSelect = onLongSelect;
        this.onLongUp = onLongUp;
        this.onChannelClick = onChannelClick;
        this.onPositionSelected = onPositionSelected;
        this.onStopOnChannel = onStopOnChannel;
    }

    public final void submitChannelList(List list, Runnable runnable) {
        AppLogger.logDebug("ChannelsAdapter: submitList():\n\tNew list size: " + list.size() + "\n\tCurrent list size: " + getCurrentList().size());
        // Submits a fresh copy, because ListAdapter's differ skips a submission that is the very
        // instance it already holds. Without the copy, a caller that reuses and mutates one list
        // would see no update. The runnable, if any, runs once the new list is committed.
        submitList(new ArrayList(list), runnable);
    }

    public final void updateChannels(List newChannels) {
        TvChannelToSelectDto tvChannelToSelectDto;
        Intrinsics.checkNotNullParameter(newChannels, "newChannels");
        AppLogger.logDebug("🎨 Channel Adapter: updateChannels() called with " + newChannels.size() + " channels");
        ArrayList channelItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(newChannels, 10));
        Iterator iterator = newChannels.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Object element = iterator.next();
            int nextIndex = index + 1;
            // index only goes negative after int overflow past Integer.MAX_VALUE entries, and then
            // the Kotlin helper throws.
            if (index >= 0) {
                TvChannelsOrderedDto tvChannelsOrderedDto = (TvChannelsOrderedDto) element;
                boolean isFavorite = false;
                Integer favoriteFlag = tvChannelsOrderedDto.getEntity().getFavourite();
                // Favourite and adult are integer flags. Only the value 1 counts as set; null or
                // any other value means not set.
                if (favoriteFlag != null && favoriteFlag.intValue() == 1) {
                    isFavorite = true;
                }
                ChannelData channelData = tvChannelsOrderedDto.getEntity();
                AppLogger.logDebug("🔍 Channel Adapter: Channel " + channelData.getId() + " '" + channelData.getTitle() + "' - favorite status: " + isFavorite);
                ArchiveInfo archiveInfo = tvChannelsOrderedDto.getEntity().getArchive();
                boolean hasArchive = false;
                if (archiveInfo != null) {
                    String archiveUrl = (String) archiveInfo.getUrl();
                    // An archive counts only when its URL is a non-empty string. A missing archive
                    // or an empty URL both leave hasArchive false, which hides the record icon.
                    if (archiveUrl != null && archiveUrl.length() > 0) {
                        hasArchive = true;
                    }
                }
                String orderNum = String.valueOf(nextIndex);
                String title = tvChannelsOrderedDto.getEntity().getTitle();
                Integer adultFlag = tvChannelsOrderedDto.getEntity().getAdult();
                // Numbering is one-based and only the first row starts selected. For three
                // channels, the rows get orderNum "1", "2", "3" and isSelected true, false, false.
                // An untitled channel at index 1 is shown as the fixed prefix followed by 2.
                tvChannelToSelectDto = new TvChannelToSelectDto(orderNum, tvChannelsOrderedDto.getEntity().getImage(), title == null ? "Канал " + nextIndex : title, hasArchive, adultFlag != null && adultFlag.intValue() == 1, index == 0, isFavorite);
                AppLogger.logDebug("🎨 Channel[" + index + "]: '" + tvChannelToSelectDto.title + "' - favorite: " + tvChannelToSelectDto.isFavorite);
                channelItems.add(tvChannelToSelectDto);
                index = nextIndex;
            } else {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
        }
        int size = channelItems.size();
        TvChannelToSelectDto firstItem = (TvChannelToSelectDto) CollectionsKt.firstOrNull(channelItems);
        AppLogger.logDebug("🎨 Channel Adapter: Converted to " + size + " select items, first selected: " + (firstItem != null ? Boolean.valueOf(firstItem.isSelected) : null));
        AppLogger.logDebug("🔄 Channel Adapter: Calling submitList with " + channelItems.size() + " items (old size: " + getCurrentList().size() + ")");
        // No commit callback is passed. An empty input still submits an empty list, which clears
        // the rows.
        submitChannelList(channelItems, null);
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
        Intrinsics.checkNotNullParameter(channelViewHolder, "holder");
        TvChannelToSelectDto item = (TvChannelToSelectDto) getCurrentList().get(position);
        Intrinsics.checkNotNullExpressionValue(item, "item");
        Function1 clickListener = this.onChannelClick;
        Intrinsics.checkNotNullParameter(clickListener, "clickListener");
        // Listeners are recreated on every bind, so a recycled view acts on the item now bound and
        // not on the one it showed before.
        View.OnClickListener itemClickListener = v -> clickListener.invoke(item);
        View view = channelViewHolder.itemView;
        view.setOnClickListener(itemClickListener);
        ChannelAdapter channelAdapter = channelViewHolder.adapter;
        view.setOnKeyListener(new ChannelKeyListener(channelAdapter, channelViewHolder, item, clickListener));
        view.setOnFocusChangeListener(new ChannelFocusListener(item, channelViewHolder, channelAdapter));
        // Activated state is written only while the view lacks focus, so a rebind during focus
        // does not overwrite the state the focus listener set.
        if (!view.isFocused()) {
            view.setActivated(item.isSelected);
        }
        AppLogger.logDebug("🎨 Channel ViewHolder: Item at position " + position + " - selected: " + item.isSelected + ", favorite: " + item.isFavorite + ", focused: " + view.isFocused());
        channelViewHolder.channelNumber.setText(item.orderNum);
        Glide.with(view.getContext()).load(item.image).into(channelViewHolder.channelIcon);
        channelViewHolder.title.setText(item.title);
        boolean hasArchive = item.hasArchive;
        // 0 and 8 are View.VISIBLE and View.GONE, so a row without an archive takes no space for
        // the icon.
        channelViewHolder.recordIcon.setVisibility(hasArchive ? 0 : 8);
        AppLogger.logDebug(new StringBuilder("🔍 Channel[").append(position).append("] '").append(item.title).append("': hasArchive=").append(hasArchive).append(", REC icon=").append(hasArchive ? "VISIBLE" : "GONE").toString());
        if (item.isAdult) {
            channelViewHolder.lockIcon.setVisibility(0);
        } else {
            channelViewHolder.lockIcon.setVisibility(8);
        }
        boolean isFavorite = item.isFavorite;
        ImageView imageView = channelViewHolder.favoriteIcon;
        if (isFavorite) {
            imageView.setVisibility(0);
        } else if (!isFavorite) {
            imageView.setVisibility(8);
        } else {
            throw new NoWhenBranchMatchedException();
        }
        AppLogger.logDebug("🎨 Channel[" + position + "]: '" + item.title + "' - favorite icon: " + (item.isFavorite ? "VISIBLE" : "GONE"));
        // A focused view keeps whatever scale its focus animation is producing. Only unfocused
        // rows are set here: 1.05 for the selected row and 1.0 for the rest.
        if (item.isSelected && !view.isFocused()) {
            AppLogger.logDebug("ChannelsAdapter: " + AppLog.formatMessage("onBindViewHolder():\n\t", item.title, " highlighted on bind"));
            view.setScaleX(1.05f);
            view.setScaleY(1.05f);
        } else if (!view.isFocused()) {
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflates the row layout with attachToRoot false, which leaves attaching the view to
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131624173, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new ChannelViewHolder(this, view);
    }
}
