/*
 * Applies each ScreenState emitted by a flow to the start show-select screen. Each emission
 * submits the movie list to the adapter and fills the detail texts from the state's details when
 * they exist. It then loads the poster with Glide or hides it, shows or hides the whole detail
 * block, sets the title and description, hides the list card when the list is empty and, if asked,
 * restores the grid selection. Detail views are looked up by id on every emission, while the
 * title, description, card and poster views are held from construction.
 */
package app.movie.start;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.leanback.widget.VerticalGridView;

import app.movie.list.MovieListAdapter;
import app.alterex.show.MovieDescriptionUI;

import com.ixvoro.iptv.R;
import com.ixvoro.iptv.presentation.fragments.alterex_start.StartAlterexShowSelectFragment;
import com.bumptech.glide.Glide;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.FlowCollector;

import showselect.ScreenState;

public final class StartScreenCollector implements FlowCollector<ScreenState> {
    /**
     * Receives every emitted list; its diff callback works out which rows changed.
     */
    public final MovieListAdapter adapter;

    /**
     * Used for the root view lookups, the Glide context and the movie grid.
     */
    public final StartAlterexShowSelectFragment fragment;

    /**
     * Checked for null before use, so a screen without a description view is allowed.
     */
    public final TextView descriptionView;

    public final ImageView imageView;

    public final TextView titleView;

    public final CardView cardView;

    public StartScreenCollector(MovieListAdapter movieListAdapter, CoroutineScope scope, StartAlterexShowSelectFragment startVideoLibraryFragment, TextView textView, TextView textView2, CardView cardView, ImageView imageView) {
        this.adapter = movieListAdapter;
        this.fragment = startVideoLibraryFragment;
        this.titleView = textView;
        this.descriptionView = textView2;
        this.cardView = cardView;
        this.imageView = imageView;
    }

    @Override
    public final Object emit(ScreenState obj, Continuation<? super Unit> continuation) {
        ScreenState screenState = obj;
        // The same list reference is submitted, then used again for the card visibility and the
        // selection bounds.
        List list = screenState.movies;
        this.adapter.submitList(list);
        StartAlterexShowSelectFragment startVideoLibraryFragment = this.fragment;
        MovieDescriptionUI movieDescriptionUI = screenState.details;
        // getView is null once the fragment's view is gone. Every lookup below then yields null
        // and is skipped, and only the held views change.
        View view = startVideoLibraryFragment.getView();
        // Texts are filled only when details exist. With null details the old texts remain but are
        // hidden by the visibility pass below.
        if (movieDescriptionUI != null) {
            TextView textView = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_Text_View_Rating) : null;
            if (textView != null) {
                // Each field is set only if its view is found, so a layout missing some of these
                // ids just skips them.
                textView.setText(movieDescriptionUI.rating);
            }
            TextView textView2 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_Text_View_Age_Tag) : null;
            if (textView2 != null) {
                textView2.setText(movieDescriptionUI.ageTag);
            }
            TextView textView3 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_Text_View_Genres) : null;
            if (textView3 != null) {
                textView3.setText(movieDescriptionUI.genres);
            }
            TextView textView4 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_Text_View_Authors) : null;
            if (textView4 != null) {
                textView4.setText(movieDescriptionUI.authors);
            }
            TextView textView5 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_Text_View_Country) : null;
            if (textView5 != null) {
                textView5.setText(movieDescriptionUI.country);
            }
            TextView textView6 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_Text_View_Year) : null;
            if (textView6 != null) {
                textView6.setText(movieDescriptionUI.year);
            }
            TextView textView7 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_Text_View_Duration) : null;
            if (textView7 != null) {
                textView7.setText(movieDescriptionUI.duration);
            }
            TextView textView8 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_Text_View_Rating_MPA) : null;
            if (textView8 != null) {
                textView8.setText(movieDescriptionUI.ratingMpa);
            }
        }
        // obj2 records whether a Glide load was started; it stays null only when there is no URL,
        // and that null is what hides the poster.
        String str = screenState.posterUrl;
        Object obj2 = null;
        if (str != null) {
            Intrinsics.checkNotNullExpressionValue(this.imageView, "imageView");
            ImageView imageView = this.imageView;
            // Made visible before loading, so a poster hidden by an earlier state without a URL
            // shows again.
            imageView.setVisibility(0);
            obj2 = Glide.with(startVideoLibraryFragment.requireContext()).load(str).into(imageView);
        }
        if (obj2 == null) {
            Intrinsics.checkNotNullExpressionValue(this.imageView, "imageView");
            this.imageView.setVisibility(8);
        }
        // One visibility value covers the whole detail block: VISIBLE (0) when details exist and
        // GONE (8) when they are null. i3 also starts as GONE and is reused for the card.
        int i2 = movieDescriptionUI != null ? 1 : 0;
        int i3 = 8;
        int i4 = i2 != 0 ? 0 : 8;
        ImageView imageView2 = view != null ? (ImageView) view.findViewById(R.id.startCacheCurrent_Detail_Text_Rating_Image_View) : null;
        if (imageView2 != null) {
            imageView2.setVisibility(i4);
        }
        TextView textView9 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_Text_View_Rating) : null;
        if (textView9 != null) {
            textView9.setVisibility(i4);
        }
        TextView textView10 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_Text_View_Age_Tag) : null;
        if (textView10 != null) {
            textView10.setVisibility(i4);
        }
        TextView textView11 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_Text_View_Genres) : null;
        if (textView11 != null) {
            textView11.setVisibility(i4);
        }
        TextView textView12 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_Text_View_Authors) : null;
        if (textView12 != null) {
            textView12.setVisibility(i4);
        }
        TextView textView13 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_Text_View_Country) : null;
        if (textView13 != null) {
            textView13.setVisibility(i4);
        }
        TextView textView14 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_Text_View_Year) : null;
        if (textView14 != null) {
            textView14.setVisibility(i4);
        }
        TextView textView15 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_Text_View_Duration) : null;
        if (textView15 != null) {
            textView15.setVisibility(i4);
        }
        TextView textView16 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_Text_View_Rating_MPA) : null;
        if (textView16 != null) {
            textView16.setVisibility(i4);
        }
        // These eight views are shown or hidden with the block, but this collector never sets
        // their text.
        TextView textView17 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_TextView_Rezissure) : null;
        if (textView17 != null) {
            textView17.setVisibility(i4);
        }
        TextView textView18 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_TextView_Worldwide_Gross) : null;
        if (textView18 != null) {
            textView18.setVisibility(i4);
        }
        TextView textView19 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_TextView_Company) : null;
        if (textView19 != null) {
            textView19.setVisibility(i4);
        }
        TextView textView20 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_TextView_Actors) : null;
        if (textView20 != null) {
            textView20.setVisibility(i4);
        }
        TextView textView21 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_TextView_Budget) : null;
        if (textView21 != null) {
            textView21.setVisibility(i4);
        }
        TextView textView22 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_TextView_Producer) : null;
        if (textView22 != null) {
            textView22.setVisibility(i4);
        }
        TextView textView23 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_TextView_Formats) : null;
        if (textView23 != null) {
            textView23.setVisibility(i4);
        }
        TextView textView24 = view != null ? (TextView) view.findViewById(R.id.startCacheCurrent_Detail_TextView_Descriptions) : null;
        if (textView24 != null) {
            textView24.setVisibility(i4);
        }
        // The description is set even when details are null, unlike the detail fields.
        TextView textView25 = this.descriptionView;
        if (textView25 != null) {
            textView25.setText(screenState.description);
        }
        // titleView is used without a null check, so it must be non-null.
        this.titleView.setText(screenState.title);
        CardView cardView2 = this.cardView;
        Intrinsics.checkNotNullExpressionValue(cardView2, "cardView");
        // The card is GONE for an empty list and VISIBLE otherwise: zero movies hides it, and one
        // movie shows it.
        if (!list.isEmpty()) {
            i3 = 0;
        }
        cardView2.setVisibility(i3);
        // The selection moves only when the state asks for it and the index fits the submitted
        // list. With 5 movies an index of 5 or -1 is ignored, while 4 selects the last row.
        if (screenState.restoreSelection) {
            int i6 = screenState.selectedIndex;
            if (i6 >= 0 && i6 < list.size()) {
                StartAlterexShowSelectFragment startVideoLibraryFragment2 = this.fragment;
                VerticalGridView gridView = startVideoLibraryFragment2.verticalGridViewMovies;
                if (gridView != null) {
                    gridView.setSelectedPosition(i6);
                } else {
                    // If the grid reference was never set, the Kotlin helper throws
                    // UninitializedPropertyAccessException, so the throw null after it is not
                    // reached.
                    Intrinsics.throwUninitializedPropertyAccessException("verticalGridViewMovies");
                    throw null;
                }
            }
        }
        // Returns Unit without suspending, so the flow can deliver its next value.
        return Unit.INSTANCE;
    }
}
