/*
 * Routes D-pad focus inside one home section made of a "More" button and a horizontal row of
 * cards. onFinishInflate looks both children up by id, so the focus rules see them only after
 * inflation. pickFocusTarget is the shared choice of entry point: focusSearch uses it to move from
 * the button into the row, and onRequestFocusInDescendants uses it when focus enters from the
 * parent NewUiHomeRowsGridView, whose entryPrefersMore flag picks button or row. Moves that
 * focusSearch does not settle go to the default LinearLayout search, which passes them up the view
 * hierarchy.
 */
package com.ixvoro.iptv.presentation.newui.home;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.iptv.R;


import kotlin.jvm.functions.Function0;

import focus.FocusHelper;

public final class NewUiHomeSectionLayout extends LinearLayout {

    /**
     * Куда уводить фокус влево с кнопки «Ещё».
     */
    public Function0 onExitLeft;

    /**
     * Stays null if the layout lacks the id; the focus rules then fall back to the row or the
     * section itself, while getMoreButton throws.
     */
    public View moreButton;

    /**
     * The cast in onFinishInflate fails if the id belongs to a view that is not a
     * HorizontalGridView.
     */
    public HorizontalGridView row;

    public NewUiHomeSectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Куда ставится фокус при входе в секцию: на «Ещё», если она предпочтена,
     * иначе в непустой ряд, иначе на «Ещё» или на саму секцию.
     */
    public final View pickFocusTarget(boolean preferMore) {
        // The fields are copied to locals so the fallback below can replace the local without
        // changing the field.
        View moreButton = this.moreButton;
        RecyclerView row = this.row;
        if (preferMore && moreButton != null) {
            return moreButton;
        }
        if (row != null) {
            RecyclerView.Adapter adapter = row.getAdapter();
            // A row with no adapter or no items is skipped. For example, with preferMore false,
            // zero cards and a button present, the button is returned.
            if (adapter != null && adapter.getItemCount() > 0) {
                return row;
            }
        }
        if (moreButton == null) {
            // With neither a button nor a filled row, the section itself is returned, and callers
            // must check for this.
            moreButton = this;
        }
        return moreButton;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (focused == null) {
            return super.focusSearch(focused, direction);
        }
        int focusExit = FocusHelper.findFocusExit(this, direction);
        // From the button this exit result leads into the section's own row, or back to the button
        // when the row is empty; from any other view it goes to the default search.
        if (focusExit == -1002) {
            if (focused == moreButton) {
                return pickFocusTarget(false);
            }
        } else if (focusExit == -1001) {
            if (focused == moreButton) {
                Function0 exitCallback = this.onExitLeft;
                if (exitCallback != null) {
                    // A missing callback or a null result keeps focus on the button instead of
                    // letting the default search move it.
                    View result = (View) exitCallback.invoke();
                    if (result != null) {
                        return result;
                    }
                }
                return focused;
            }
            RecyclerView row = this.row;
            // Only views inside a row item count; focus then goes to the section's button, or
            // stays put when there is none.
            if ((row != null ? row.findContainingItemView(focused) : null) != null) {
                // Из ряда влево — на «Ещё» своей секции.
                return moreButton != null ? moreButton : focused;
            }
        } else if (focusExit == View.FOCUS_UP || focusExit == View.FOCUS_DOWN) {
            boolean fromMore = focused == moreButton;
            RecyclerView row = this.row;
            int position = -1;
            if (row != null) {
                View item = row.findContainingItemView(focused);
                if (item != null) {
                    // Position stays -1 when focus is not inside a card, so the button never
                    // matches the first-card rule.
                    position = row.getChildAdapterPosition(item);
                }
            }
            NewUiHomeFocusRules$VerticalTarget target;
            // Examples: DOWN from the button gives OWN_ROW; UP from card 0 gives OWN_CHIP; UP from
            // card 3 or from the button gives OUTSIDE and goes to the default search.
            if (direction == View.FOCUS_DOWN && fromMore) {
                target = NewUiHomeFocusRules$VerticalTarget.OWN_ROW;
            } else if (direction == View.FOCUS_UP && !fromMore && position == 0) {
                target = NewUiHomeFocusRules$VerticalTarget.OWN_CHIP;
            } else {
                target = NewUiHomeFocusRules$VerticalTarget.OUTSIDE;
            }
            if (target == NewUiHomeFocusRules$VerticalTarget.OWN_CHIP) {
                // Without a button, OWN_CHIP falls through to the default search.
                if (moreButton != null) {
                    return moreButton;
                }
            } else if (target == NewUiHomeFocusRules$VerticalTarget.OWN_ROW) {
                return pickFocusTarget(false);
            }
        }
        return super.focusSearch(focused, direction);
    }

    public final View getMoreButton() {
        View view = moreButton;
        if (view != null) return view;
        // Unlike the focus rules, which read the field and accept null, this getter throws when
        // the button was not found.
        throw new IllegalArgumentException("newui_home_section_more не найден".toString());
    }

    public final Function0 getOnExitLeft() {
        return onExitLeft;
    }

    public final HorizontalGridView getRow() {
        HorizontalGridView view = row;
        if (view != null) return view;
        throw new IllegalArgumentException("newui_home_section_row не найден".toString());
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        moreButton = findViewById(R.id.newui_home_section_more);
        row = (HorizontalGridView) findViewById(R.id.newui_home_section_row);
    }

    @Override
    public final boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        ViewParent parent = getParent();
        // Any parent that is not a NewUiHomeRowsGridView means preferMore is false.
        NewUiHomeRowsGridView rows = parent instanceof NewUiHomeRowsGridView
                ? (NewUiHomeRowsGridView) parent : null;
        View target = pickFocusTarget(rows != null && rows.getEntryPrefersMore$app_uspehRelease());
        // The target != this check stops the section from requesting focus on itself; if the
        // request fails, the default descendant search runs.
        if (target != this && target.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    public final void setOnExitLeft(Function0 onExitLeft) {
        // The callback runs at each move, so the view it returns is looked up at that moment.
        this.onExitLeft = onExitLeft;
    }
}
