/*
 * Shows the details of a VOD item whose fields arrive as fragment arguments under VOD_DETAILS_
 * keys. The layout's text views are filled from those arguments, and the poster URI is loaded into
 * an image view with Glide. All of the work happens in onCreateView, and the fragment holds no
 * other state.
 */
package vod;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvoro.iptv.R;

import tv.guide.adapters.KeyListener;

import com.bumptech.glide.Glide;

import kotlin.text.StringsKt;

public final class VodDetailsFragment extends Fragment {
    public static final int STABLE;

    static {
        STABLE = 0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_tv_details, container, false);

        // The key listener set next receives key events only while this view holds focus.
        currentView.requestFocus();

        currentView.setOnKeyListener(new KeyListener(6, this));

        // String.valueOf turns a null into the text "null". That text is shown when there are no
        // arguments or a string key is absent, while an absent int key gives 0 from getInt.
        BaseBundle args = getArguments();

        TextView detailsName = currentView.findViewById(R.id.detailsName);
        detailsName.setText(String.valueOf(args != null ? args.getString("VOD_DETAILS_TITLE") : null));

        TextView detailsTime = currentView.findViewById(R.id.detailsTime);
        detailsTime.setText(String.valueOf(args != null ? Integer.valueOf(args.getInt("VOD_DETAILS_TIME")) : null));

        TextView detailsYear = currentView.findViewById(R.id.detailsYear);
        detailsYear.setText(String.valueOf(args != null ? Integer.valueOf(args.getInt("VOD_DETAILS_YEAR")) : null));

        TextView detailsActors = currentView.findViewById(R.id.detailsActors);
        detailsActors.setText(String.valueOf((args != null) ? args.getString("VOD_DETAILS_ACTORS") : null));

        TextView detailsGenre = currentView.findViewById(R.id.detailsGenre);
        detailsGenre.setText(String.valueOf(args != null ? args.getString("VOD_DETAILS_GENRE") : null));

        TextView detailsCountry = currentView.findViewById(R.id.detailsCountry);
        detailsCountry.setText(String.valueOf(args != null ? args.getString("VOD_DETAILS_COUNTRY") : null));

        TextView detailsDirector = currentView.findViewById(R.id.detailsDirector);
        // Only the director text is trimmed of leading and trailing whitespace.
        detailsDirector.setText(StringsKt.trim((CharSequence) String.valueOf(args != null ? args.getString("VOD_DETAILS_DIRECTOR") : null)).toString());

        TextView detailsDescription = currentView.findViewById(R.id.detailsDescription);
        detailsDescription.setText(String.valueOf(args != null ? args.getString("VOD_DETAILS_DESCRIPTION") : null));

        ImageView detailsPoster = currentView.findViewById(R.id.detailsPoster);

        Context context = getContext();
        // Poster loading is skipped when getContext() returns null.
        if (context != null) {
            // Without a poster argument, the URI passed to Glide is the string "null", not a null
            // value.
            String posterUri = String.valueOf(((args != null) ? args.getString("VOD_DETAILS_POSTER") : null));

            Glide.with(context).load(posterUri).into(detailsPoster);
        }
        return currentView;
    }
}
