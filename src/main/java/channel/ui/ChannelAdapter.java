package channel.ui;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.layout.LayoutViewHolder;
import app.ui.layout.ListenerRegistry;

import callbacks.ErrorCallback;
import callbacks.ZeroArgCallback;

import channel.model.ChannelData;
import channel.model.TvChannelToSelectDto;
import channel.model.TvChannelsOrderedDto;

import com.bumptech.glide.m_2;

import collections.CollectionUtils;

import adapters.DateListAdapterHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import lists.ListUtils;

import archive.ArchiveInfo;

import logging.AppLogger;
import j4.AppLog;
import text.TrackGroup;

import ui.ItemClickListener;

import diff.DiffCallback;

/**
 * Adapter for the channel list. updateChannels2 builds the rows as TvChannelToSelectDto, and each
 * row's key, focus and click events go to the callbacks passed in.
 */
public final class ChannelAdapter extends DateListAdapterHolder {
    public final ZeroArgCallback canMoveRight;
    public final ZeroArgCallback onLeftKey;
    public final ErrorCallback onChannelClick;
    public final ErrorCallback onPositionSelected;
    public final ZeroArgCallback onStopOnChannel;

    /**
     * Only onStopOnChannel is null-checked. The other stored callbacks are invoked without checks
     * from the key and focus listeners.
     */
    public ChannelAdapter(ZeroArgCallback canMoveRight, ZeroArgCallback onLeftKey, ZeroArgCallback unusedFirstCallback, ZeroArgCallback unusedSecondCallback, ErrorCallback onChannelClick, ErrorCallback onPositionSelected, ZeroArgCallback onStopOnChannel) {
        super(new DiffCallback(3));
        Intrinsics.checkNotNullParameter(onStopOnChannel, "onStopOnChannel");
        this.canMoveRight = canMoveRight;
        this.onLeftKey = onLeftKey;
        this.onChannelClick = onChannelClick;
        this.onPositionSelected = onPositionSelected;
        this.onStopOnChannel = onStopOnChannel;
    }

    public final void submitChannelList(List list, Runnable runnable) {
        AppLogger.logDebug("ChannelsAdapter: submitList():\n\tNew list size: " + list.size() + "\n\tCurrent list size: " + getCurrentList().size());
        ((ListenerRegistry) this.registry).submitList(new ArrayList(list), runnable);
    }

    public final void updateChannels2(List newChannels) {
        TvChannelToSelectDto tvChannelToSelectDto;
        Intrinsics.checkNotNullParameter(newChannels, "newChannels");
        AppLogger.logDebug("🎨 Channel Adapter: updateChannels() called with " + newChannels.size() + " channels");
        ArrayList channelItems = new ArrayList(CollectionUtils.collectionSizeOrDefault(newChannels, 10));
        Iterator iterator = newChannels.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Object element = iterator.next();
            int nextIndex = index + 1;
            // index counts up from 0, so the else branch can only be reached after int overflow.
            if (index >= 0) {
                TvChannelsOrderedDto tvChannelsOrderedDto = (TvChannelsOrderedDto) element;
                boolean isFavorite = false;
                Integer favoriteFlag = tvChannelsOrderedDto.entity.isFavorite;
                // ChannelData flags are nullable Integers, and only exactly 1 counts as true;
                // null, 0 or any other value means false. isAdult follows the same rule below.
                if (favoriteFlag != null && favoriteFlag.intValue() == 1) {
                    isFavorite = true;
                }
                ChannelData channelData = tvChannelsOrderedDto.entity;
                AppLogger.logDebug("🔍 Channel Adapter: Channel " + channelData.id + " '" + channelData.title + "' - favorite status: " + isFavorite);
                ArchiveInfo archiveInfo = tvChannelsOrderedDto.entity.archive;
                boolean hasArchive = false;
                if (archiveInfo != null) {
                    String archiveUrl = (String) archiveInfo.url;
                    // A channel counts as archived only when an archive entry exists and its url
                    // is non-empty.
                    if (archiveUrl != null && archiveUrl.length() > 0) {
                        hasArchive = true;
                    }
                }
                // Display numbers are 1-based positions in the given list, not ChannelData ids.
                // For example, the third channel shows "3".
                String orderNum = String.valueOf(nextIndex);
                String title = tvChannelsOrderedDto.entity.title;
                Integer adultFlag = tvChannelsOrderedDto.entity.isAdult;
                // Only the first channel is marked selected. A null title is replaced by
                // formatWithInt of "Канал " and the display number.
                tvChannelToSelectDto = new TvChannelToSelectDto(orderNum, tvChannelsOrderedDto.entity.image, title == null ? TrackGroup.formatWithInt("Канал ", nextIndex) : title, hasArchive, adultFlag != null && adultFlag.intValue() == 1, index == 0, isFavorite);
                AppLogger.logDebug("🎨 Channel[" + index + "]: '" + tvChannelToSelectDto.title + "' - favorite: " + tvChannelToSelectDto.isFavorite);
                channelItems.add(tvChannelToSelectDto);
                index = nextIndex;
            } else {
                com.bumptech.glide.e_2.d0();
                throw null;
            }
        }
        int size = channelItems.size();
        TvChannelToSelectDto firstItem = (TvChannelToSelectDto) ListUtils.firstOrNull(channelItems);
        AppLogger.logDebug("🎨 Channel Adapter: Converted to " + size + " select items, first selected: " + (firstItem != null ? Boolean.valueOf(firstItem.isSelected) : null));
        AppLogger.logDebug("🔄 Channel Adapter: Calling submitList with " + channelItems.size() + " items (old size: " + getCurrentList().size() + ")");
        submitChannelList(channelItems, new androidx.activity.b_2(24, this));
    }

    @Override
    public final void onBindViewHolder(LayoutViewHolder holder, int position) {
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
        Intrinsics.checkNotNullParameter(channelViewHolder, "holder");
        // Items are read from registry.items by adapter position. The listeners are rebuilt on
        // every bind so they capture the item now at this position, not the one a recycled holder
        // last showed.
        TvChannelToSelectDto item = (TvChannelToSelectDto) ((ListenerRegistry) this.registry).items.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "item");
        ErrorCallback clickListener = this.onChannelClick;
        Intrinsics.checkNotNullParameter(clickListener, "clickListener");
        ItemClickListener itemClickListener = new ItemClickListener(clickListener, 2, item);
        View view = channelViewHolder.itemView;
        view.setOnClickListener(itemClickListener);
        ChannelAdapter channelAdapter = channelViewHolder.adapter;
        view.setOnKeyListener(new ChannelKeyListener(channelAdapter, channelViewHolder, item, clickListener));
        view.setOnFocusChangeListener(new ChannelFocusListener(item, channelViewHolder, channelAdapter));
        // A focused row keeps its activated state, so binding does not override the focus styling.
        // Unfocused rows show their isSelected flag.
        if (!view.isFocused()) {
            view.setActivated(item.isSelected);
        }
        AppLogger.logDebug("🎨 Channel ViewHolder: Item at position " + position + " - selected: " + item.isSelected + ", favorite: " + item.isFavorite + ", focused: " + view.isFocused());
        channelViewHolder.channelNumber.setText(item.orderNum);
        m_2 requestManager = com.bumptech.glide.b_2.d(view.getContext());
        requestManager.getClass();
        new com.bumptech.glide.k_2(requestManager.r, requestManager, Drawable.class, requestManager.s).A(item.image).y(channelViewHolder.channelIcon);
        channelViewHolder.title.setText(item.title);
        boolean hasArchive = item.hasArchive;
        // 0 and 8 are View.VISIBLE and View.GONE. GONE also removes the icon's space from the
        // layout.
        channelViewHolder.recordIcon.setVisibility(hasArchive ? 0 : 8);
        AppLogger.logDebug(TrackGroup.startBuilderWithStrings("🔍 Channel[", position, "] '", item.title, "': hasArchive=").append(hasArchive).append(", REC icon=").append(hasArchive ? "VISIBLE" : "GONE").toString());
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
        // Scale is set only on unfocused rows, so rebinding the focused row keeps the scale from
        // the focus listener. A selected, unfocused row stays at 1.05.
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
    public final LayoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(2131624173, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new ChannelViewHolder(this, view);
    }
}
