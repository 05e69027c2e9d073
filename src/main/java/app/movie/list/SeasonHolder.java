package app.movie.list;

import android.view.View;
import android.widget.TextView;

import app.ui.layout.RecyclerHolder;

import com.ixvoro.iptv.R;

import util.AppLogger;

public final class SeasonHolder extends RecyclerHolder {
    public static final int ZERO = 0;

    public final TextView seasonNumber;

    public final TextView seriesAmount;

    /**
     * Resolves the season number and series amount views once, when the holder is created. Both
     * fields are final and never reassigned afterwards.
     */
    public SeasonHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.seasonNumber);
        AppLogger.checkExpression(findViewById, "view.findViewById(R.id.seasonNumber)");
        this.seasonNumber = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.seriesAmount);
        AppLogger.checkExpression(findViewById2, "view.findViewById(R.id.seriesAmount)");
        this.seriesAmount = (TextView) findViewById2;
    }
}
