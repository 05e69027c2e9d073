/*
 * Holds the title, duration and pause image views of one grid list item. They are looked up by id
 * once, when the holder is built, so binding code can set them without searching the layout again.
 */
package app.movie.list;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.iptv.R;

public final class GridItemHolder extends RecyclerView.ViewHolder {
    public static final int ZERO = 0;

    public final TextView duration;

    public final TextView title;

    public final ImageView pauseImage;

    /**
     * Each lookup goes through a Kotlin null check. A layout that lacks any of the three ids
     * therefore throws here, at creation, rather than when a row is bound.
     */
    public GridItemHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.VideoLibraryGridListItem_Title);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(\n     \u2026gListItem_Title\n        )");
        this.title = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.VideoLibraryGridListItem_Duration_TextView);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(\n     \u2026ration_TextView\n        )");
        this.duration = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.VideoLibraryGridListItem_Pause_Image);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(\n     \u2026tem_Pause_Image\n        )");
        this.pauseImage = (ImageView) findViewById3;
    }
}
