/*
 * Key handler for one channel row, built on each bind with the row's item, its holder and the
 * adapter's click callback. Releasing up or down reports that the user stopped on a channel. On
 * key-down, OK or Enter opens the channel, left and right set the row's highlight, and up on the
 * first row or down on the last wraps around. A wrap scrolls first and then moves focus from a
 * posted runnable, since the target row may not yet have a view.
 */
package channel.ui;

import kotlin.jvm.internal.Intrinsics;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

import channel.model.TvChannelToSelectDto;

import logging.AppLogger;
public final class ChannelKeyListener implements View.OnKeyListener {
    public final ChannelAdapter adapter;
    public final TvChannelToSelectDto channel;
    public final Function1 clickListener;
    public final ChannelViewHolder holder;

    public ChannelKeyListener(ChannelAdapter channelAdapter, ChannelViewHolder channelViewHolder, TvChannelToSelectDto tvChannelToSelectDto, Function1 clickListener) {
        this.adapter = channelAdapter;
        this.holder = channelViewHolder;
        this.channel = tvChannelToSelectDto;
        this.clickListener = clickListener;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        RecyclerView upRecyclerView;
        RecyclerView downRecyclerView;
        ChannelAdapter channelAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(channelAdapter, "this$0");
        ChannelViewHolder channelViewHolder = this.holder;
        Intrinsics.checkNotNullParameter(channelViewHolder, "this$1");
        TvChannelToSelectDto tvChannelToSelectDto = this.channel;
        Intrinsics.checkNotNullParameter(tvChannelToSelectDto, "$channel");
        Function1 callback = this.clickListener;
        Intrinsics.checkNotNullParameter(callback, "$clickListener");
        // Action 1 is ACTION_UP, and codes 19 and 20 are DPAD_UP and DPAD_DOWN. This branch does
        // not return, so the release still reaches the final false and is not consumed.
        if (event.getAction() == 1 && (keyCode == 19 || keyCode == 20)) {
            channelAdapter.onStopOnChannel.invoke();
        }
        // A held key repeats its key-down, and the first repeat is the long press: long OK opens
        // the channel full screen, long UP opens the TV guide. Further repeats are swallowed.
        if (event.getAction() == 0 && event.getRepeatCount() > 0 && (keyCode == 23 || keyCode == 66 || keyCode == 19)) {
            if (event.getRepeatCount() == 1) {
                if (keyCode == 19) {
                    channelAdapter.onLongUp.invoke();
                } else {
                    channelAdapter.onLongSelect.invoke();
                }
            }
            return true;
        }
        // Reached by every key-down except repeats of OK, Enter and up. Codes are 66 ENTER, 19 UP,
        // 20 DOWN, 21 LEFT, 22 RIGHT and 23 DPAD_CENTER; ENTER and CENTER both fall through to the
        // click below.
        if (event.getAction() == 0) {
            if (keyCode != 66) {
                if (keyCode != 19) {
                    if (keyCode != 20) {
                        if (keyCode != 21) {
                            if (keyCode != 22) {
                                if (keyCode != 23) {
                                    return false;
                                }
                            } else {
                                // Right is consumed whatever canMoveRight returns; its Boolean
                                // only decides the row's highlight.
                                channelViewHolder.setHighlighted(((Boolean) channelAdapter.canMoveRight.invoke()).booleanValue());
                                return true;
                            }
                        } else {
                            // Left marks the row highlighted before calling onLeftKey, and is
                            // consumed so RecyclerView does not move focus on its own.
                            channelViewHolder.setHighlighted(true);
                            channelAdapter.onLeftKey.invoke();
                            return true;
                        }
                    } else {
                        int position = channelViewHolder.getPosition();
                        int item_count = channelAdapter.getCurrentList().size();
                        int lastPosition = item_count - 1;
                        AppLogger.logDebug("🔍 DPAD_DOWN: position=" + position + ", itemCount=" + item_count + ", lastPosition=" + lastPosition);
                        // With zero or one row there is nothing to wrap to, so the key goes to
                        // default handling.
                        if (item_count <= 1) {
                            AppLogger.logInternal("⚠️ DPAD_DOWN: Only 1 item, normal navigation", "/internal/message", "INTERNAL");
                            return false;
                        } else if (position == lastPosition) {
                            AppLogger.logDebug("🔄 Channel Adapter: DPAD_DOWN on last item (position " + lastPosition + ") - switching to first item (position 0)");
                            ViewParent parent = channelViewHolder.itemView.getParent();
                            if (parent instanceof RecyclerView) {
                                downRecyclerView = (RecyclerView) parent;
                            } else {
                                downRecyclerView = null;
                            }
                            // If the row is not directly inside a RecyclerView, no wrap happens,
                            // but the key is still consumed.
                            if (downRecyclerView != null) {
                                downRecyclerView.scrollToPosition(0);
                                // The first row may have no view until the scroll lays it out, so
                                // focus is moved from a posted FirstItemFocusRunnable in mode 0.
                                downRecyclerView.post(new FirstItemFocusRunnable(0, downRecyclerView, channelAdapter));
                            }
                            return true;
                        } else {
                            AppLogger.logDebug("✅ DPAD_DOWN: Normal navigation from position " + position + " to " + (position + 1));
                            return false;
                        }
                    }
                } else {
                    int position2 = channelViewHolder.getPosition();
                    int item_count2 = channelAdapter.getCurrentList().size();
                    // Wraps only from the first row of a list with at least two rows. For five
                    // rows, up on position 0 targets position 4.
                    if (position2 == 0 && item_count2 > 1) {
                        int lastPosition2 = item_count2 - 1;
                        AppLogger.logDebug("🔄 Channel Adapter: DPAD_UP on first item (position 0) - switching to last item (position " + lastPosition2 + ")");
                        ViewParent parent2 = channelViewHolder.itemView.getParent();
                        if (parent2 instanceof RecyclerView) {
                            upRecyclerView = (RecyclerView) parent2;
                        } else {
                            upRecyclerView = null;
                        }
                        if (upRecyclerView != null) {
                            upRecyclerView.scrollToPosition(lastPosition2);
                            // Mode 0 is the first attempt; the runnable reposts itself in mode 1
                            // if the last row still has no holder.
                            upRecyclerView.post(new LastItemFocusRunnable(upRecyclerView, lastPosition2, channelAdapter, 0));
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            AppLogger.logDebug("🔄 Channel Item: ENTER/CENTER pressed - opening fullscreen for '" + tvChannelToSelectDto.title + "'");
            callback.invoke(tvChannelToSelectDto);
            return true;
        }
        return false;
    }
}
