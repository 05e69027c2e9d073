/*
 * Shows a vertical grid of radio channel entries and moves focus to it each time the fragment
 * resumes. onCreateView inflates the layout, finds the grid, fills an adapter with fourteen fixed
 * items numbered 1 to 14, and attaches that adapter. onResume relies on the grid field that
 * onCreateView set.
 */
package radio.ui;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import channels.RadioChannelItem;

import com.ixvoro.iptv.R;

import focus.RadioChannelAdapter;

import java.util.List;

public final class RadioFragment extends Fragment {
   public VerticalGridView verticalGridView;

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      // Passing false leaves the inflated view detached. The container only supplies layout
      // parameters, and the fragment manager attaches the returned view.
      View view = inflater.inflate(2131624151, group, false);
      View found = view.findViewById(R.id.gvRadio);
      Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.gvRadio)");
      this.verticalGridView = (VerticalGridView)found;
      // The items are built in place rather than loaded, and each one gets its number from 1 to 14
      // as its only constructor argument.
      Object[] items = new RadioChannelItem[]{new RadioChannelItem(1), new RadioChannelItem(2), new RadioChannelItem(3), new RadioChannelItem(4), new RadioChannelItem(5), new RadioChannelItem(6), new RadioChannelItem(7), new RadioChannelItem(8), new RadioChannelItem(9), new RadioChannelItem(10), new RadioChannelItem(11), new RadioChannelItem(12), new RadioChannelItem(13), new RadioChannelItem(14)};
      // Arrays.asList gives a fixed-size list backed by the array, so adding or removing items
      // through it throws UnsupportedOperationException.
      List list = java.util.Arrays.asList(items);
      RadioChannelAdapter adapter = new RadioChannelAdapter(0, list);
      RecyclerView gridView = this.verticalGridView;
      if (gridView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("verticalGridView");
         throw null;
      } else {
         gridView.setAdapter(adapter);
         return view;
      }
   }

   @Override
   public final void onResume() {
      super.onResume();
      // Focus is requested on every resume, not only the first, so coming back to the fragment
      // puts focus on the grid again.
      View gridView = this.verticalGridView;
      if (gridView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("verticalGridView");
         throw null;
      } else {
         gridView.requestFocus();
      }
   }
}
