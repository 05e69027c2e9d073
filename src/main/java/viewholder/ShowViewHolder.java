/*
 * Looks up the four child views of a show row once, when the holder is created, and keeps them in
 * final fields so binding code can set the texts, the record icon and the background without
 * searching again. Each lookup is checked right away, so a layout missing any of these views
 * throws during construction instead of at bind time.
 */
package viewholder;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import logging.AppLogger;
/**
 * View holder for a TV show row.
 */

public final class ShowViewHolder extends RecyclerView.ViewHolder {

    public final View backgroundView;

    public final ImageView recordIcon;

    public final TextView showNameView;

    public final TextView showTimeView;

    public ShowViewHolder(final View itemView) {
        // The row view must be passed to super before any lookup, since RecyclerView keeps it as
        // the holder's itemView.
        super(itemView);

        // background view
        View viewById = itemView.findViewById(
                2131428402
        );
        Intrinsics.checkNotNullExpressionValue(
                viewById,
                "itemView.findViewById(\n \u2026tem_Background_View\n    )"
        );
        backgroundView = viewById;

        // record icon
        ImageView viewById2 = itemView.findViewById(
                2131428404
        );
        Intrinsics.checkNotNullExpressionValue(
                viewById2,
                "itemView.findViewById(\n \u2026ecordIcon_ImageView\n    )"
        );
        recordIcon = viewById2;

        // show name
        TextView viewById3 = itemView.findViewById(
                2131428405
        );
        Intrinsics.checkNotNullExpressionValue(
                viewById3,
                "itemView.findViewById(\n \u2026m_ShowName_TextView\n    )"
        );
        showNameView = viewById3;

        // show time
        TextView viewById4 = itemView.findViewById(
                2131428406
        );
        Intrinsics.checkNotNullExpressionValue(
                viewById4,
                "itemView.findViewById(\n \u2026m_ShowTime_TextView\n    )"
        );
        showTimeView = viewById4;
    }
}
