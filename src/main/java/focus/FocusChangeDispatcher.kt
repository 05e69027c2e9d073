/*
 * Handles focus changes for many screens through one listener. An integer picks the branch, and
 * the stored target is cast to the type that branch expects. Most branches restyle a row or
 * control: text colour and shadow, backgrounds, a scale animation, or scrubber colour. Others hide
 * the soft keyboard when focus is lost, or pass the event to a controller that redraws itself. A
 * kind paired with a target of the wrong type throws ClassCastException on the first focus change,
 * not at construction.
 */
package focus

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.ixvoro.iptv.R
import com.ixvoro.iptv.presentation.custom_view.IPTVPlayerView
import com.ixvoro.iptv.presentation.dialogs.password.PasswordDialogFragment
import com.ixvoro.iptv.presentation.fragments.authorization.NewAuthorizationFragment
import controller.ChannelController
import controller.PlayerController
import tv.guide.adapters.DateViewHolder
import logging.AppLogger
import app.movie.list.MovieItemHolder
import player2.PlayerEventO
import search.SearchDialogFragment
import shadowtext.ShadowTextHolder
import textfocus.TextFocusHolder
import app.alterex.search.TextInputFragment
import ui.ItemViewHolder
import tvchannel.ui.TvShowListItemViewHolder

/**
 * Shared focus listener; [kind] selects which handler runs and what [target] is.
 */
class FocusChangeDispatcher(
    val kind: Int,
    val target: Any
) : View.OnFocusChangeListener {

    /**
     * Each branch starts with an unchecked cast of target, which smart-casts it for the rest of
     * that block. v is read only by the keyboard-hiding branches, for its window token.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (kind) {

        0 -> { target as ItemViewHolder
            val view = target.itemView
            val textView = target.titleView
            if (hasFocus) {
                textView.setTextColor(ContextCompat.getColor(view.context, R.color.prime_color_dark))
            } else {
                textView.setTextColor(ContextCompat.getColor(view.context, R.color.white))
            }
        }

        1 -> { target as DateViewHolder
            val t = target.isCurrent
            // The current-date background wins over focus, so focus only changes the background of
            // non-current dates.
            val bg = when {
                t -> R.drawable.bg_date_current
                hasFocus -> R.drawable.bg_date_focused
                else -> R.drawable.bg_date_normal
            }
            target.dateText.setBackgroundResource(bg)
            // This runs on every focus change, including for the current date whose background
            // never changes.
            target.updateTextColor()

            AppLogger.log("📅 Date Focus: hasFocus=$hasFocus, isCurrentDate=${target.isCurrent}")
        }
        2 -> { target as TvShowListItemViewHolder
            // focused follows focus here, and applyState redraws from it.
            target.focused = hasFocus
            target.applyState()
        }
        // Kinds 3 and 5 style different holders the same way. Focused text is prime_color with a
        // white shadow of radius 1 offset by 1,1. Unfocused text is white with radius 0, which
        // removes the shadow.
        3 -> { target as ShadowTextHolder
            val item = target.itemView
            val sTView = target.shadowText
            if (hasFocus) {
                sTView.setTextColor(ContextCompat.getColor(item.context, R.color.prime_color))
                sTView.setShadowLayer(1f, 1f, 1f, ContextCompat.getColor(
                    item.context,
                    R.color.white))
            } else {
                sTView.setTextColor(ContextCompat.getColor(item.context, R.color.white))
                sTView.setShadowLayer(0f, 0f, 0f, ContextCompat.getColor(
                    item.context,
                    R.color.prime_color))
            }
        }
        4 -> { target as MovieItemHolder
            target.title.isSelected = hasFocus
            target.whenText.isSelected = hasFocus
            val item = target.itemView
            if (hasFocus) {
                // Focused items grow to 102% over 300 ms and shrink back on loss. A new animate()
                // call replaces the running scale animation on the same view, so quick focus moves
                // do not stack.
                item.animate().scaleX(1.02f).scaleY(1.02f).setDuration(300).start()
            } else {
                item.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start()
            }
        }
        5 -> { target as TextFocusHolder
            val item = target.itemView
            val textView = target.textView
            if (hasFocus) {
                textView.setTextColor(ContextCompat.getColor(item.context, R.color.prime_color))
                textView.setShadowLayer(1f, 1f, 1f, ContextCompat.getColor(
                    item.context,
                    R.color.white))
            } else {
                textView.setTextColor(ContextCompat.getColor(item.context, R.color.white))
                textView.setShadowLayer(0f, 0f, 0f, ContextCompat.getColor(item.context,
                    R.color.prime_color
                ))
            }
        }
        6 -> { target as AppCompatButton
            val button = target

            if(hasFocus) {
                AppLogger.log("🔍 Button focused: ${button.id}")
            } else {
                AppLogger.log("🔍 Button unfocused: ${button.id}")
            }
        }
        7 -> { target as IPTVPlayerView
            if (hasFocus) {
                AppLogger.logInternal("🎮 TimeBar focused - reset timer", "/internal/message", "INTERNAL")

                target.showCurrPlayingTimeBar.setScrubberColor(ContextCompat.getColor(target.context, R.color.brand_accent))
                // The fallback runs when there is no focus callback or it does not handle the event
                val currentCallback = target.timeBarFocusCallback
                // The callback's Boolean result means handled, and true skips the fallback. The
                // fallback is itself nullable, so when both are null nothing runs.
                if (currentCallback == null || !currentCallback.invoke(PlayerEventO.INSTANCE)) {
                    target.timeBarFallbackCallback?.invoke(PlayerEventO.INSTANCE)
                }
            } else {
                target.showCurrPlayingTimeBar.setScrubberColor(ContextCompat.getColor(target.context, R.color.white))
                AppLogger.logInternal("🎮 TimeBar lost focus", "/internal/message", "INTERNAL")
            }
        }
        8 ->{ target as PasswordDialogFragment
            if (!hasFocus) {
                // Safe calls let a fragment with a null context skip hiding. Flag 0 hides the
                // keyboard however it was shown.
                val imm = target.context?.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }

        9 -> { target as SearchDialogFragment
            if (!hasFocus) {
                val imm = target.requireContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // HIDE_IMPLICIT_ONLY leaves a keyboard the user opened explicitly on screen.
                // requireContext throws if the fragment has no context.
                imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
            }
        }
        10 -> { target as TextInputFragment
            if (!hasFocus) {
                val imm = target.requireContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
            }
        }
        11 -> { target as NewAuthorizationFragment
            val drawableId = if (hasFocus)
                R.drawable.auth_bg_focused
            else
                R.drawable.auth_bg_normal

            // With no fragment view, or no constraintLayout5 in it, this does nothing.
            target.view?.findViewById<ConstraintLayout>(R.id.constraintLayout5)?.apply {
                setBackgroundResource(drawableId)
            }
        }
        // Kind 12 ignores hasFocus, so gaining and losing focus both redisplay the current
        // channel.
        12 -> { target as ChannelController
            target.showChannel(target.currentChannel()) }
        else -> { target as PlayerController
            target.focused = hasFocus
            target.refresh()
            // refresh has already run with focused set to false. Only then are the controls hidden
            // and autoHide cleared.
            if (!hasFocus) {
                target.showControls(false)
                target.autoHide = false
            }
        }
        }
    }
}
