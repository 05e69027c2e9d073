/*
 * Holds the season number and series amount text views of one season item, looked up by id once
 * when the holder is built.
 */
package app.movie.list;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.iptv.R;

public final class SeasonHolder extends RecyclerView.ViewHolder {
    public static final int ZERO = 0;

    public final TextView seasonNumber;

    public final TextView seriesAmount;

    /**
     * If the layout lacks either id, the null check throws here rather than later, at bind time.
     */
    public SeasonHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.seasonNumber);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.seasonNumber)");
        this.seasonNumber = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.seriesAmount);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.seriesAmount)");
        this.seriesAmount = (TextView) findViewById2;
    }
}
