/*
 * Reacts to focus changes on one bound startup-menu item. It first reports the position and the
 * focus state to the adapter's optional focusListener, then installs key listeners and runs the
 * adapter's size and text animations according to the holder type. On gaining focus, every holder
 * type grows its icon to 271x121 dp, its item or submenu area to 300x177 dp (plain) or 300x466 dp
 * (submenu types), and its title to 27 sp. On losing focus, only the plain menu holder shrinks
 * back and the submenu types keep their size.
 */
package com.ixvoro.iptv.presentation.adapters.startup;

import android.view.View;
import android.widget.TextView;

import focus.FocusCallback;

import java.util.Iterator;

import menu.AlterexMenuViewHolder;

import androidx.core.view.ViewGroupKt;
import androidx.recyclerview.widget.RecyclerView;

import startupmenu.MenuKeyListener;


/** Grows the focused menu item and shrinks a plain menu item again when it loses focus. */
public final class StartupFocusChangeListener implements View.OnFocusChangeListener {
    public final StartupFragmentMenuAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    /**
     * The adapter position given at bind time. Because the adapter reports an endless count, this
     * can exceed the list size, and it is passed on without being reduced.
     */
    public final int position;

    public StartupFocusChangeListener(int position, RecyclerView.ViewHolder holder, StartupFragmentMenuAdapter adapter) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onFocusChange(View v4, boolean hasFocus) {
        StartupFragmentMenuAdapter startupFragmentMenuAdapter = this.adapter;
        // Read on each change rather than captured, so a listener assigned to the adapter after
        // binding still gets notified; null means nobody is listening.
        FocusCallback focusCallback = startupFragmentMenuAdapter.focusListener;
        if (focusCallback != null) {
            focusCallback.onFocusChanged(this.position, hasFocus);
        }
        AnimateSizeChangeAction startupFragmentMenuAdapter$animateSizeChange$1 = AnimateSizeChangeAction.INSTANCE;
        RecyclerView.ViewHolder adapterViewHolder = this.holder;
        if (hasFocus) {
            if (adapterViewHolder instanceof menu.MenuViewHolder) {
                // Key listeners are installed again on each focus gain and replace any earlier
                // listener on the same view; each holder type uses its own MenuKeyListener mode
                // number.
                adapterViewHolder.itemView.setOnKeyListener(new MenuKeyListener(7));
                menu.MenuViewHolder menuViewHolder = (menu.MenuViewHolder) adapterViewHolder;
                StartupFragmentMenuAdapter.animateSize(menuViewHolder.menuIcon, 271, 121, startupFragmentMenuAdapter$animateSizeChange$1);
                // Passed as the end action of the item's size animation, so it runs only after the
                // 300 ms grow finishes.
                ListItemKeyBinding startupFragmentMenuAdapter$onBindViewHolder$13$2 = new ListItemKeyBinding(adapterViewHolder);
                StartupFragmentMenuAdapter.animateSize(menuViewHolder.menuItem, 300, 177, startupFragmentMenuAdapter$onBindViewHolder$13$2);
                TextView menuTitle = menuViewHolder.menuTitle;
                // getTextSize returns pixels, and dividing by scaledDensity gives sp, the unit
                // animateTextSize expects. For example, 60 px at scaledDensity 3 starts at 20 sp
                // and grows to 27 sp.
                StartupFragmentMenuAdapter.animateTextSize(menuTitle, menuTitle.getTextSize() / menuTitle.getContext().getResources().getDisplayMetrics().scaledDensity, 27.0f);
            } else if (adapterViewHolder instanceof AlterexMenuViewHolder) {
                AlterexMenuViewHolder alterexMenuViewHolder = (AlterexMenuViewHolder) adapterViewHolder;
                // Each child of the submenu gets a key listener too, so keys pressed on submenu
                // entries reach a MenuKeyListener as well as keys pressed on the item itself.
                Iterator it = ViewGroupKt.getChildren(alterexMenuViewHolder.submenuView).iterator();
                while (it.hasNext()) {
                    ((View) it.next()).setOnKeyListener(new MenuKeyListener(8));
                }
                adapterViewHolder.itemView.setOnKeyListener(new MenuKeyListener(9));
                StartupFragmentMenuAdapter.animateSize(alterexMenuViewHolder.icon, 271, 121, startupFragmentMenuAdapter$animateSizeChange$1);
                AlterexMenuKeyBinding startupFragmentMenuAdapter$onBindViewHolder$13$5 = new AlterexMenuKeyBinding(adapterViewHolder);
                StartupFragmentMenuAdapter.animateSize(alterexMenuViewHolder.submenuItem, 300, 466, startupFragmentMenuAdapter$onBindViewHolder$13$5);
                TextView title = alterexMenuViewHolder.title;
                StartupFragmentMenuAdapter.animateTextSize(title, title.getTextSize() / title.getContext().getResources().getDisplayMetrics().scaledDensity, 27.0f);
            } else if (adapterViewHolder instanceof menu.TvMenuViewHolder) {
                menu.TvMenuViewHolder tvMenuViewHolder = (menu.TvMenuViewHolder) adapterViewHolder;
                // Same steps as the Alterex branch, with key listener modes 10 and 11 and a
                // TvMenuKeyBinding end action.
                Iterator it2 = ViewGroupKt.getChildren(tvMenuViewHolder.submenuView).iterator();
                while (it2.hasNext()) {
                    ((View) it2.next()).setOnKeyListener(new MenuKeyListener(10));
                }
                adapterViewHolder.itemView.setOnKeyListener(new MenuKeyListener(11));
                StartupFragmentMenuAdapter.animateSize(tvMenuViewHolder.icon, 271, 121, startupFragmentMenuAdapter$animateSizeChange$1);
                TvMenuKeyBinding startupFragmentMenuAdapter$onBindViewHolder$13$8 = new TvMenuKeyBinding(adapterViewHolder);
                StartupFragmentMenuAdapter.animateSize(tvMenuViewHolder.submenuItem, 300, 466, startupFragmentMenuAdapter$onBindViewHolder$13$8);
                TextView title2 = tvMenuViewHolder.title;
                StartupFragmentMenuAdapter.animateTextSize(title2, title2.getTextSize() / title2.getContext().getResources().getDisplayMetrics().scaledDensity, 27.0f);
            } else if (adapterViewHolder instanceof menu.AlterexStartMenuViewHolder) {
                menu.AlterexStartMenuViewHolder alterexStartMenuViewHolder = (menu.AlterexStartMenuViewHolder) adapterViewHolder;
                // Same steps again, with modes 12 and 13 and an AlterexStartKeyBinding end action.
                Iterator it3 = ViewGroupKt.getChildren(alterexStartMenuViewHolder.submenuView).iterator();
                while (it3.hasNext()) {
                    ((View) it3.next()).setOnKeyListener(new MenuKeyListener(12));
                }
                adapterViewHolder.itemView.setOnKeyListener(new MenuKeyListener(13));
                StartupFragmentMenuAdapter.animateSize(alterexStartMenuViewHolder.icon, 271, 121, startupFragmentMenuAdapter$animateSizeChange$1);
                AlterexStartKeyBinding startupFragmentMenuAdapter$onBindViewHolder$13$11 = new AlterexStartKeyBinding(adapterViewHolder);
                StartupFragmentMenuAdapter.animateSize(alterexStartMenuViewHolder.submenuItem, 300, 466, startupFragmentMenuAdapter$onBindViewHolder$13$11);
                TextView title3 = alterexStartMenuViewHolder.title;
                StartupFragmentMenuAdapter.animateTextSize(title3, title3.getTextSize() / title3.getContext().getResources().getDisplayMetrics().scaledDensity, 27.0f);
            }
        } else if (adapterViewHolder instanceof menu.MenuViewHolder) {
            menu.MenuViewHolder menuViewHolder2 = (menu.MenuViewHolder) adapterViewHolder;
            StartupFragmentMenuAdapter.animateSize(menuViewHolder2.menuIcon, 181, 106, startupFragmentMenuAdapter$animateSizeChange$1);
            StartupFragmentMenuAdapter.animateSize(menuViewHolder2.menuItem, 181, 152, startupFragmentMenuAdapter$animateSizeChange$1);
            TextView menuTitle2 = menuViewHolder2.menuTitle;
            StartupFragmentMenuAdapter.animateTextSize(menuTitle2, menuTitle2.getTextSize() / menuTitle2.getContext().getResources().getDisplayMetrics().scaledDensity, 20.0f);
        }
    }
}
