/*
 * Implements every remote-key handler as one View.OnKeyListener class, where kind picks the
 * behaviour and the type owner is cast to. Kind 0 is DateAdapter, 1 ArchiveAdapter, 2 EpgAdapter,
 * 3 PasswordDialogFragment, 4 SettingsDialogFragment, 5 BackOnLeftFragment, and any other value
 * VodDetailsFragment, so a kind paired with the wrong owner throws ClassCastException. Returning
 * true consumes the key; false lets the view hierarchy handle it. The codes are Android KeyEvent
 * constants (19 up, 20 down, 21 left, 22 right, 4 back, 166 and 167 channel up and down; action 0
 * is ACTION_DOWN and 1 is ACTION_UP).
 */
package tv.guide.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import channel.ui.EpgAdapter;

import com.ixvoro.iptv.presentation.dialogs.password.PasswordDialogFragment;
import com.ixvoro.iptv.presentation.dialogs.settings.main.SettingsDialogFragment;

import logging.AppLogger;

import j4.AppLog;
import screens.BackOnLeftFragment;

import vod.VodDetailsFragment;

public final class KeyListener implements View.OnKeyListener {
   /**
    * Fixed at construction and must match the runtime type of owner.
    */
   public final int kind;
   public final Object owner;

   public KeyListener(int kind, Object owner) {
      this.kind = kind;
      this.owner = owner;
   }

   public final boolean onKey(View view, int keyCode, KeyEvent event) {
      int kind = this.kind;
      int lastPosition = -1;
      // Starts true and is the return value in most branches that consume a key.
      boolean handled = true;
      Object owner = this.owner;
      switch (kind) {
         case 0: {
            DateAdapter dateAdapter = (DateAdapter) owner;
            Intrinsics.checkNotNullParameter(dateAdapter, "this$0");
            // Only key-down is acted on; key-up of the same keys returns false.
            if (event.getAction() == 0) {
               switch (keyCode) {
                  case 19:
                     dateAdapter.onUp.invoke();
                     return handled;
                  case 20:
                     dateAdapter.onDown.invoke();
                     return handled;
                  case 21:
                     // left is passed on, not consumed
                     dateAdapter.onLeft.invoke();
                     break;
                  default:
                     break;
               }
            }
            return false;
         }
         case 1: {
            ArchiveAdapter archiveAdapter = (ArchiveAdapter) owner;
            Intrinsics.checkNotNullParameter(archiveAdapter, "this$0");
            if (event.getAction() == 0) {
               switch (keyCode) {
                  // UP is consumed only if the selection really moved, and only then is onUp run;
                  // on the top row it returns false and the key passes on.
                  case 19: {
                     RecyclerView.LayoutManager layoutManager = archiveAdapter.layoutManager;
                     // Throws if the adapter is not yet attached to a RecyclerView.
                     Intrinsics.checkNotNull(layoutManager);
                     handled = archiveAdapter.tryMoveSelection(layoutManager, -1);
                     if (handled) {
                        archiveAdapter.onUp.invoke();
                     }
                     return handled;
                  }
                  case 20: {
                     RecyclerView.LayoutManager layoutManager = archiveAdapter.layoutManager;
                     Intrinsics.checkNotNull(layoutManager);
                     handled = archiveAdapter.tryMoveSelection(layoutManager, 1);
                     if (handled) {
                        archiveAdapter.onDown.invoke();
                     }
                     return handled;
                  }
                  // LEFT and RIGHT are always consumed after their callback, whatever the
                  // selection.
                  case 21:
                     AppLogger.logEvent("\ud83c\udfaf Archive Adapter: DPAD_LEFT pressed in adapter - calling onDpadLeft()", "/internal/message", "INTERNAL");
                     archiveAdapter.onLeft.invoke();
                     AppLogger.logEvent("\u2705 Archive Adapter: onDpadLeft() called successfully", "/internal/message", "INTERNAL");
                     return handled;
                  case 22:
                     AppLogger.logEvent("\ud83c\udfaf Archive: DPAD_RIGHT pressed - navigation to EPG History", "/internal/message", "INTERNAL");
                     archiveAdapter.onRight.invoke();
                     return handled;
                  default:
                     break;
               }
            }
            return false;
         }
         case 2: {
            EpgAdapter epgAdapter = (EpgAdapter) owner;
            Intrinsics.checkNotNullParameter(epgAdapter, "this$0");
            // The outer try turns any exception in this case into a log line and a false return.
            try {
               AppLogger.log("\ud83d\udd0d EPG KeyListener: Received keyCode=" + keyCode + ", action=" + event.getAction());
               // An empty list ignores every key and does not consume it.
               if (epgAdapter.items.isEmpty()) {
                  AppLogger.logEvent("\u26a0\ufe0f EPG KeyListener: Empty items - ignoring", "/internal/message", "INTERNAL");
               } else if (event.getAction() == 0) {
                  switch (keyCode) {
                     // Unlike the archive list, UP and DOWN here are consumed even when the move
                     // fails or throws; the callback runs only after a successful move.
                     case 19:
                        try {
                           RecyclerView.LayoutManager layoutManager = epgAdapter.layoutManager;
                           Intrinsics.checkNotNull(layoutManager);
                           if (epgAdapter.tryMoveSelection(layoutManager, -1)) {
                              epgAdapter.titleFormatter.invoke();
                              AppLogger.logEvent("\u2705 EPG DPAD_UP: Success", "/internal/message", "INTERNAL");
                           }
                           return handled;
                        } catch (Exception e) {
                           AppLogger.log("\u274c EPG DPAD_UP: Error: " + e.getMessage());
                           return handled;
                        }
                     case 20:
                        try {
                           RecyclerView.LayoutManager layoutManager = epgAdapter.layoutManager;
                           Intrinsics.checkNotNull(layoutManager);
                           if (epgAdapter.tryMoveSelection(layoutManager, 1)) {
                              epgAdapter.timeFormatter.invoke();
                              AppLogger.logEvent("\u2705 EPG DPAD_DOWN: Success", "/internal/message", "INTERNAL");
                           }
                           return handled;
                        } catch (Exception e) {
                           AppLogger.log("\u274c EPG DPAD_DOWN: Error: " + e.getMessage());
                           return handled;
                        }
                     // LEFT breaks out to the final return false, so it is never consumed, even
                     // when the callback throws.
                     case 21:
                        try {
                           epgAdapter.dateFormatter.invoke();
                           AppLogger.logEvent("\u2705 EPG DPAD_LEFT: Callback executed - NOT consuming event", "/internal/message", "INTERNAL");
                           break;
                        } catch (Exception e) {
                           AppLogger.log("\u274c EPG DPAD_LEFT: Error: " + e.getMessage());
                           break;
                        }
                     // RIGHT is consumed whether or not the callback succeeds.
                     case 22:
                        try {
                           epgAdapter.clickHandler.invoke();
                           AppLogger.logEvent("\u2705 EPG DPAD_RIGHT: Success", "/internal/message", "INTERNAL");
                           return handled;
                        } catch (Exception e) {
                           AppLogger.log("\u274c EPG DPAD_RIGHT: Error: " + e.getMessage());
                           return handled;
                        }
                     default:
                        break;
                  }
               }
            } catch (Exception e) {
               AppLog.log("\u274c EPG KeyListener: CRASH: ", e.getMessage());
            }
            return false;
         }
         case 3: {
            PasswordDialogFragment fragment = (PasswordDialogFragment) owner;
            int stable = PasswordDialogFragment.STABLE;
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            if (event.getAction() == 0) {
               int pressedKey = event.getKeyCode();
               // The channel up and down keys run their handlers on key-down and are consumed; UP
               // and DOWN key-down fall through unconsumed.
               if (pressedKey == 166) {
                  fragment.channelUpHandler.invoke();
                  return handled;
               }
               if (pressedKey == 167) {
                  fragment.channelDownHandler.invoke();
                  return handled;
               }
            }
            // On release of UP, DOWN or either channel key, keyReleaseHandler runs, but the event
            // is still not consumed.
            if (event.getAction() == 1 && (event.getKeyCode() == 20 || event.getKeyCode() == 19
                  || event.getKeyCode() == 166 || event.getKeyCode() == 167)) {
               fragment.keyReleaseHandler.invoke();
            }
            return false;
         }
         case 4: {
            SettingsDialogFragment settingsDialog = (SettingsDialogFragment) owner;
            int stable = SettingsDialogFragment.STABLE;
            Intrinsics.checkNotNullParameter(settingsDialog, "this$0");
            // Only a DOWN key-down is examined here; every other key falls to the final return
            // false.
            if (keyCode == 20 && event.getAction() == 0) {
               RecyclerView grid = settingsDialog.verticalGrid;
               if (grid == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("verticalGrid");
                  throw null;
               }
               RecyclerView.Adapter adapter = grid.getAdapter();
               if (adapter != null) {
                  // lastPosition is the last row's index (for example 4 for 5 rows) and stays -1
                  // when the grid has no adapter.
                  lastPosition = adapter.getItemCount() - 1;
               }
               androidx.leanback.widget.BaseGridView gridView = settingsDialog.verticalGrid;
               if (gridView == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("verticalGrid");
                  throw null;
               }
               // Nothing lies below the last row, so DOWN there is consumed and focus stays in
               // the menu.
               if (gridView.getSelectedPosition() == lastPosition) {
                  return handled;
               }
            }
            // UP is left to the grid, which moves the selection up a row.
            return false;
         }
         case 5: {
            Fragment fragment = (BackOnLeftFragment) owner;
            int stable = BackOnLeftFragment.STABLE;
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            // A LEFT key-down pops the parent back stack and is consumed; every other key and
            // action returns false.
            if (keyCode == 21 && event.getAction() == 0) {
               fragment.getParentFragmentManager().popBackStack();
            } else {
               handled = false;
            }
            return handled;
         }
         default: {
            VodDetailsFragment fragment = (VodDetailsFragment) owner;
            int stable = VodDetailsFragment.STABLE;
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            // Only a LEFT key-down pops the parent back stack, but every key other than back is
            // consumed on both key-down and key-up.
            if (event.getAction() == 0 && keyCode == 21) {
               fragment.getParentFragmentManager().popBackStack();
            }
            // the back key is never consumed
            return keyCode == 4 ? false : handled;
         }
      }
   }
}
