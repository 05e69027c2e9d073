/*
 * Holds one list row's record-name text view, which is looked up once when the holder is created.
 */
package records;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.iptv.R;

public final class RecordNameViewHolder extends RecyclerView.ViewHolder {
   public final TextView tvRecordName;

   public RecordNameViewHolder(View view) {
      super(view);
      // The lookup runs in the constructor so later binding reuses the field. A row layout without
      // tvRecordName makes the check below throw.
      View found = view.findViewById(R.id.tvRecordName);
      Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.tvRecordName)");
      this.tvRecordName = (TextView)found;
   }
}
