package com.ixvoro.iptv.presentation.newui.home;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;


/**
 * Вертикальный список секций главной. Переход UP/DOWN в соседнюю секцию
 * выполняется здесь: фокус попадает на кнопку «Ещё», если уходил с кнопки «Ещё»,
 * иначе в ряд секции ({@link NewUiHomeSectionLayout#pickFocusTarget}).
 */
public final class NewUiHomeRowsGridView extends VerticalGridView {

    /**
     * Ушёл ли фокус с кнопки «Ещё» при последнем переходе UP/DOWN. Выставляется
     * в focusSearch, читается секцией в её onRequestFocusInDescendants.
     */
    public boolean entryPrefersMore;

    /**
     * NewUiHomeSectionLayout.onRequestFocusInDescendants reads this to decide whether entry lands
     * on «Ещё».
     */
    public final boolean getEntryPrefersMore$app_uspehRelease() {
        return entryPrefersMore;
    }

    {
        // Сам список не фокусируется: фокус получают только карточки и кнопки секций.
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public NewUiHomeRowsGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * UP/DOWN never reaches the default search. Focus either stays in place or lands in the
     * neighbouring section.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        boolean vertical = direction == View.FOCUS_UP || direction == View.FOCUS_DOWN;
        if (focused != null && vertical) {
            View item = findContainingItemView(focused);
            NewUiHomeSectionLayout section = item instanceof NewUiHomeSectionLayout
                    ? (NewUiHomeSectionLayout) item : null;
            if (section == null) {
                // If the item holding focus is not a section, the vertical move is swallowed and
                // focus stays.
                return focused;
            }
            boolean inMore = focused == section.moreButton;
            int position = getChildAdapterPosition(section);
            int count = getAdapter() != null ? getAdapter().getItemCount() : 0;
            int target = position == -1 ? -1 : (direction == View.FOCUS_DOWN
                    ? position + 1 : position - 1);
            // An out-of-range target keeps focus in place. For example, DOWN from the last of 4
            // sections gives target 4, which is not below count 4.
            if (target < 0 || target >= count) {
                target = -1;
            }
            if (target == -1) {
                return focused;
            }
            // This is set before pickFocusTarget or requestFocus runs, so the next section's entry
            // sees how the current move started.
            entryPrefersMore = inMore;
            RecyclerView.ViewHolder holder2 = findViewHolderForAdapterPosition(target);
            View fv = holder2 != null ? holder2.itemView : null;
            NewUiHomeSectionLayout next = fv instanceof NewUiHomeSectionLayout
                    ? (NewUiHomeSectionLayout) fv : null;
            if (next != null) {
                return next.pickFocusTarget(inMore);
            }
            // Соседняя секция ещё не создана: выбираем её позицию, фокус пока остаётся на месте.
            setSelectedPosition(target);
            return focused;
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public final boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Фокус входит в список извне — память о переходе с «Ещё» сбрасываем.
        if (!hasFocus()) {
            entryPrefersMore = false;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
