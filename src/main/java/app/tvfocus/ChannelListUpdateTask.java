/*
 * Runnable that pushes a channel list into the fragment's show list, then posts a
 * FragmentStateTask on the show grid after 100 ms. That task calls initializeEpgSelection: mode 0
 * posts state 2, any other mode posts state 3, and both states reach the same call.
 */
package app.tvfocus;

import android.view.View;

import com.ixvoro.iptv.presentation.fragments.tv.select_show.TvChannelShowLiveSelectFragment;

import java.util.List;

public final class ChannelListUpdateTask implements Runnable {
    public final int mode;
    public final List channels;
    public final TvChannelShowLiveSelectFragment fragment;

    public ChannelListUpdateTask(TvChannelShowLiveSelectFragment tvChannelShowLiveSelectFragment, List list, int i) {
        this.mode = i;
        this.fragment = tvChannelShowLiveSelectFragment;
        this.channels = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        List list = this.channels;
        TvChannelShowLiveSelectFragment tvChannelShowLiveSelectFragment = this.fragment;
        switch (this.mode) {
            case 0: {
                tvChannelShowLiveSelectFragment.updateShowList(list);
                View view = tvChannelShowLiveSelectFragment.showListGridView;
                // Posting on showListGridView runs the EPG step on that view's UI queue after 100
                // ms instead of directly after updateShowList.
                view.postDelayed(new FragmentStateTask(tvChannelShowLiveSelectFragment, 2), 100L);
                return;
            }
            default: {
                tvChannelShowLiveSelectFragment.updateShowList(list);
                View view2 = tvChannelShowLiveSelectFragment.showListGridView;
                view2.postDelayed(new FragmentStateTask(tvChannelShowLiveSelectFragment, 3), 100L);
                return;
            }
        }
    }
}
