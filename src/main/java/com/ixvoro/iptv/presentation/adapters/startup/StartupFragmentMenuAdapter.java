/*
 * Drives the startup menu as an endlessly looping list: it reports Integer.MAX_VALUE items and
 * maps every position back onto the current list with position % size. The view type follows from
 * that reduced index. onCreateViewHolder inflates the matching holder, and onBindViewHolder fills
 * it, either styling a plain item or wiring the holder's nested submenu adapter, and then attaches
 * a StartupFocusChangeListener. The static animateSize and animateTextSize helpers carry out the
 * 300 ms grow and shrink animations that this listener starts on focus changes.
 */
package com.ixvoro.iptv.presentation.adapters.startup;

import kotlin.jvm.internal.Intrinsics;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import logging.AppLogger;
import app.screen.NavigationState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.ixvoro.iptv.presentation.viewmodels.startup.menu.StartupFragmentMenuViewModel;

import focus.FocusCallback;

import app.startup.StartupFragmentMenuListItemDTO;

import java.util.Iterator;
import java.util.List;


import menu.AlterexMenuViewHolder;


import startup.FragmentHolder;

import startupmenu.AnimationEndListener;
import startupmenu.DiffCallback;
import startupmenu.SizeUpdateListener;
import startupmenu.SubmenuClickHandler;
import startupmenu.SubmenuCommitCallback;
import startupmenu.SubmenuSelectionListener;
import startupmenu.TextSizeUpdateListener;

import ui.ItemClickListener;

public final class StartupFragmentMenuAdapter extends ListAdapter<StartupFragmentMenuListItemDTO, RecyclerView.ViewHolder> {
    public final Function1<NavigationState, Unit> navigationCallback;
    public FragmentHolder fragmentHolder;
    public final StartupFragmentMenuViewModel viewModel;
    /**
     * Optional and set from outside; StartupFocusChangeListener reads it on every focus change to
     * report the position and the focus state.
     */
    public FocusCallback focusListener;
    public final Context context;

    public StartupFragmentMenuAdapter(Context context, StartupFragmentMenuViewModel startupFragmentMenuViewModel,
            FragmentManager lifecycleOwner, Function1<NavigationState, Unit> navigationCallback) {
        // DiffCallback decides how submitted lists are compared when the adapter updates.
        super((DiffUtil.ItemCallback) new DiffCallback(0));
        Intrinsics.checkNotNullParameter(startupFragmentMenuViewModel, "startupFragmentMenuViewModel");
        this.context = context;
        this.viewModel = startupFragmentMenuViewModel;
        this.navigationCallback = navigationCallback;
    }

    public static void animateSize(View view, int finalWidthDp, int finalHeightDp, Function0<Unit> doOnEndAnimation) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(doOnEndAnimation, "doOnEndAnimation");
        float density = view.getContext().getResources().getDisplayMetrics().density;
        // Targets are given in dp and converted to pixels with the screen density, so 300 dp at
        // density 2.0 gives 600 px. The animation starts from the view's current width and height.
        ValueAnimator widthAnimator = ValueAnimator.ofInt(view.getWidth(), (int) (finalWidthDp * density));
        widthAnimator.addUpdateListener(new SizeUpdateListener(view, 0));
        ValueAnimator heightAnimator = ValueAnimator.ofInt(view.getHeight(), (int) (finalHeightDp * density));
        heightAnimator.addUpdateListener(new SizeUpdateListener(view, 1));
        AnimatorSet animatorSet = new AnimatorSet();
        // Width and height run together over 300 ms, and each animator updates the view through
        // its own SizeUpdateListener.
        animatorSet.playTogether(widthAnimator, heightAnimator);
        animatorSet.setDuration(300L);
        animatorSet.start();
        // The end action is attached as a listener of the same set; StartupFocusChangeListener
        // uses it to run its binding objects after a grow.
        animatorSet.addListener(new AnimationEndListener(doOnEndAnimation));
    }

    public static final void animateSizeChange(StartupFragmentMenuAdapter startupFragmentMenuAdapter,
            View view, int widthDp, int heightDp) {
        startupFragmentMenuAdapter.getClass();
        // Same as animateSize, with AnimateSizeChangeAction.INSTANCE as the end action. The
        // adapter argument is used only by getClass, which throws if the adapter is null.
        animateSize(view, widthDp, heightDp, AnimateSizeChangeAction.INSTANCE);
    }

    public static void animateTextSize(TextView textView, float startSizeSp, float endSizeSp) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        // Animates a float from startSizeSp to endSizeSp over 300 ms and hands each value to a
        // TextSizeUpdateListener for textView.
        ValueAnimator animator = ValueAnimator.ofFloat(startSizeSp, endSizeSp);
        animator.setDuration(300L);
        animator.addUpdateListener(new TextSizeUpdateListener(1, textView));
        animator.start();
    }

    public static boolean isAdultGenre(String str) {
        List keywords = java.util.Arrays.asList("XXX", "Porn", "Adult",
                "\u042d\u0440\u043e\u0442\u0438\u043a\u0430", "18+", "\u0412\u0437\u0440\u043e\u0441\u043b\u044b\u0435",
                "Sex");
        AppLogger.debug("\ud83d\udd0d StartupFragmentMenuAdapter: Checking adult genre for '" + str + "'");
        Iterator it = keywords.iterator();
        while (it.hasNext()) {
            String str2 = (String) it.next();
            // Case-insensitive substring test in which the first matching keyword wins, so "Adult
            // Movies" matches "Adult" and "Films 18+" matches "18+". A genre only needs to contain
            // a keyword, not equal it.
            if (kotlin.text.StringsKt.contains(str, str2, true)) {
                AppLogger.debug(
                        "\ud83d\udd1e StartupFragmentMenuAdapter: Adult keyword '" + str2 + "' found in genre '"
                                + str + "'");
                return true;
            }
        }
        AppLogger.debug("\u2705 StartupFragmentMenuAdapter: No adult keywords found in genre '" + str + "'");
        return false;
    }

    /** Reports an effectively endless count so the menu scrolls in a loop. */
    @Override
    public final int getItemCount() {
        // An empty list reports 0, so RecyclerView asks for no positions and the modulo code below
        // is not reached for an empty list.
        if (getCurrentList().isEmpty()) {
            return 0;
        }
        return Integer.MAX_VALUE;
    }

    /** The first three list positions use dedicated layouts (1..3); all others use the plain menu item (0). */
    @Override
    public final int getItemViewType(int position) {
        // super.getItemCount() gives the real list size; calling this class's getItemCount here
        // would give Integer.MAX_VALUE and break the modulo.
        int listSize = super.getItemCount();
        if (listSize == 0) {
            AppLogger.report(new Throwable("MenuItemAdapter: Item count is zero, which can lead to division by zero."), false, 30);
            return 0;
        }
        // Example with 5 items: position 7 gives index 2 and type 3, position 10 gives index 0 and
        // type 1, and position 9 gives index 4 and type 0.
        int i4 = position % listSize;
        if (i4 != 0) {
            return i4 != 1 ? (i4 == 2 ? 3 : 0) : 2;
        }
        return 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Same real-size lookup as in getItemViewType; the zero check only reports the problem and
        // returns, leaving the holder as it was.
        int listSize = super.getItemCount();
        if (listSize == 0) {
            AppLogger.report(new Throwable("MenuItemAdapter: Attempt to bind viewholder but item count is zero."), false, 30);
            return;
        }
        // Holders are recycled, so everything below is set again on each bind; for example,
        // position 12 in a 5-item list binds item 2.
        StartupFragmentMenuListItemDTO startupFragmentMenuListItemDTO =
                getCurrentList().get(position % listSize);
        ItemClickListener itemClickListener =
                new ItemClickListener(startupFragmentMenuListItemDTO, 1, this);
        View view = holder.itemView;
        // Click handling for the whole row, built around this item's DTO and the adapter.
        view.setOnClickListener(itemClickListener);
        if (holder instanceof menu.MenuViewHolder) {
            String string = this.context.getResources()
                    .getString(startupFragmentMenuListItemDTO.menuItemType.titleResId);
            Intrinsics.checkNotNullExpressionValue(string, "context.resources.getString(menuItemTestResId)");
            menu.MenuViewHolder menuViewHolder = (menu.MenuViewHolder) holder;
            TextView textView = menuViewHolder.menuTitle;
            textView.setText(string);
            // Protected items keep full icon color (saturation 1.0); other items are drawn at
            // 0.25, mostly grey, together with the other title color.
            boolean isProtected = startupFragmentMenuListItemDTO.menuItemType.isProtected;
            // Color resources for the normal and the dimmed title
            int i4 = isProtected ? 2131100505 :
                    isProtected ? 0 : 2131099783;
            textView.setTextColor(textView.getResources().getColor(i4));
            menuViewHolder.menuIcon.setImageResource(
                    startupFragmentMenuListItemDTO.menuItemType.iconResId);
            float f8 = isProtected ? 1.0f : isProtected ? 0.0f : 0.25f;
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(f8);
            menuViewHolder.menuIcon.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        } else if (holder instanceof AlterexMenuViewHolder) {
            AlterexMenuViewHolder alterexMenuViewHolder = (AlterexMenuViewHolder) holder;
            SubmenuClickHandler clickHandler = new SubmenuClickHandler(this, startupFragmentMenuListItemDTO, 1);
            StartupFragmentSubMenuAdapter startupFragmentMenuAdapter2 =
                    alterexMenuViewHolder.adapter;
            // The nested adapter's handlers are overwritten on every bind, because a recycled
            // holder may have shown another item before. They are set before submitList so that
            // they are in place when the new entries are shown.
            startupFragmentMenuAdapter2.clickHandler = clickHandler;
            startupFragmentMenuAdapter2.selectionListener =
                    new SubmenuSelectionListener(1, holder, this);
            // SubmenuCommitCallback runs once the nested list has been applied, and each submenu
            // holder type passes its own mode (0, 1 or 2).
            startupFragmentMenuAdapter2.submitList(startupFragmentMenuListItemDTO.subMenuItems,
                    new SubmenuCommitCallback(holder, 0));
        } else if (holder instanceof menu.TvMenuViewHolder) {
            menu.TvMenuViewHolder tvMenuViewHolder = (menu.TvMenuViewHolder) holder;
            // Same wiring as the Alterex branch; the mode number given to SubmenuClickHandler and
            // SubmenuSelectionListener is 2 here, 1 there and 0 for the start menu.
            SubmenuClickHandler clickHandler2 = new SubmenuClickHandler(this, startupFragmentMenuListItemDTO, 2);
            StartupFragmentSubMenuAdapter startupFragmentMenuAdapter22 =
                    tvMenuViewHolder.adapter;
            startupFragmentMenuAdapter22.clickHandler = clickHandler2;
            startupFragmentMenuAdapter22.selectionListener =
                    new SubmenuSelectionListener(2, holder, this);
            startupFragmentMenuAdapter22.submitList(startupFragmentMenuListItemDTO.subMenuItems,
                    new SubmenuCommitCallback(holder, 1));
        } else if (holder instanceof menu.AlterexStartMenuViewHolder) {
            menu.AlterexStartMenuViewHolder alterexStartMenuViewHolder =
                    (menu.AlterexStartMenuViewHolder) holder;
            SubmenuClickHandler clickHandler3 = new SubmenuClickHandler(this, startupFragmentMenuListItemDTO, 0);
            StartupFragmentSubMenuAdapter startupFragmentMenuAdapter23 =
                    alterexStartMenuViewHolder.adapter;
            startupFragmentMenuAdapter23.clickHandler = clickHandler3;
            startupFragmentMenuAdapter23.selectionListener =
                    new SubmenuSelectionListener(0, holder, this);
            startupFragmentMenuAdapter23.submitList(startupFragmentMenuListItemDTO.subMenuItems,
                    new SubmenuCommitCallback(holder, 2));
        }
        // Set last and replaced on every bind, so the listener always carries this bind's position
        // and holder.
        view.setOnFocusChangeListener(new StartupFocusChangeListener(position, holder, this));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        StartupFragmentMenuViewModel viewModel = this.viewModel;
        // viewType has to match getItemViewType: 1 gives the TV menu, 2 the Alterex menu, 3 the
        // Alterex start menu, and anything else a plain item. Only submenu holders receive the
        // view model.
        if (viewType == 1) {
            // Inflating with attachToRoot set to false lets RecyclerView attach the view itself.
            View inflate = layoutInflater.inflate(2131624182, parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "itemView");
            return new menu.TvMenuViewHolder(inflate, viewModel);
        } else if (viewType == 2) {
            View inflate2 = layoutInflater.inflate(2131624196, parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate2, "itemView");
            return new AlterexMenuViewHolder(inflate2, viewModel);
        } else if (viewType != 3) {
            View inflate3 = layoutInflater.inflate(2131624095, parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate3, "itemView");
            return new menu.MenuViewHolder(inflate3);
        } else {
            View inflate4 = layoutInflater.inflate(2131624195, parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate4, "itemView");
            return new menu.AlterexStartMenuViewHolder(inflate4, viewModel);
        }
    }
}
