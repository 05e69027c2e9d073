/*
 * Deferred focus request for a list: when run, it asks the held layout manager for the view now
 * bound at the stored position and focuses it. If no view exists there at run time, the call does
 * nothing and is not retried.
 */
package startup;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import app.ui.layout.ListLayoutManager;

public final class FocusRequestRunnable implements Runnable {
   public final int variant;
   public final ListLayoutManager layoutManager;
   public final int position;

   public FocusRequestRunnable(ListLayoutManager layoutManager, int position, int variant) {
      this.variant = variant;
      this.layoutManager = layoutManager;
      this.position = position;
   }

   @Override
   public final void run() {
      ListLayoutManager layoutManager = this.layoutManager;
      int position = this.position;
      // Both branches do the same work, so the outcome is the same for every variant value.
      switch (this.variant) {
         case 0: {
            Intrinsics.checkNotNullParameter(layoutManager, "$layoutManager");
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
               view.requestFocus();
            }
            return;
         }
         default: {
            Intrinsics.checkNotNullParameter(layoutManager, "$layoutManager");
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
               view.requestFocus();
            }
            return;
         }
      }
   }
}
