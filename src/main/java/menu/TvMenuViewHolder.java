/*
 * Binds the TV startup-menu row, whose submenu grid is fed by a TV-typed submenu adapter built
 * once per holder. The constructor finds the title, grid, icon, container and two arrow views,
 * throwing if any id is missing. It then hides the grid and arrows and attaches the adapter.
 * Unlike the two Alterex rows it sets no title text, so the title keeps whatever the layout or
 * later code puts there.
 */
package menu;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.ixvoro.iptv.R;
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType;
import com.ixvoro.iptv.presentation.adapters.startup.StartupFragmentSubMenuAdapter;
import com.ixvoro.iptv.presentation.viewmodels.startup.menu.StartupFragmentMenuViewModel;

import androidx.recyclerview.widget.RecyclerView;

public final class TvMenuViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final VerticalGridView submenuView;
    public final ImageView icon;
    public final LinearLayout submenuItem;
    /**
     * Shares the view model passed in; each TV row creates its own adapter instance around it.
     */
    public final StartupFragmentSubMenuAdapter adapter;

    public TvMenuViewHolder(View itemView, StartupFragmentMenuViewModel viewModel) {
        super(itemView);

        Intrinsics.checkNotNullParameter(viewModel, "viewModel");

        // findViewById кешируются один раз
        this.title = itemView.findViewById(R.id.tvMenuTitle);
        Intrinsics.checkNotNullExpressionValue(title, "itemView.findViewById(R.id.tvMenuTitle)");
        this.submenuView = itemView.findViewById(R.id.tvSubmenuView);
        Intrinsics.checkNotNullExpressionValue(submenuView, "itemView.findViewById(R.id.tvSubmenuView)");
        // The arrow lookups are local: they are checked and hidden, then no longer referenced.
        ImageView vectorUp = itemView.findViewById(R.id.ivVectorUp);
        Intrinsics.checkNotNullExpressionValue(vectorUp, "itemView.findViewById(R.id.ivVectorUp)");
        ImageView vectorDown = itemView.findViewById(R.id.ivVectorDown);
        Intrinsics.checkNotNullExpressionValue(vectorDown, "itemView.findViewById(R.id.ivVectorDown)");
        this.icon = itemView.findViewById(R.id.TVmenuIcon);
        Intrinsics.checkNotNullExpressionValue(icon, "itemView.findViewById(R.id.TVmenuIcon)");
        this.submenuItem = itemView.findViewById(R.id.tvSubmenuItem);
        Intrinsics.checkNotNullExpressionValue(submenuItem, "itemView.findViewById(R.id.tvSubmenuItem)");

        // Адаптер создаётся один раз
        this.adapter = new StartupFragmentSubMenuAdapter(viewModel, StartupMenuItemType.TV);

        // Скрыть векторы и список на старте
        submenuView.setVisibility(View.GONE);
        // All three start GONE; showing them again is up to code holding this holder.
        vectorUp.setVisibility(View.GONE);
        vectorDown.setVisibility(View.GONE);

        // Установить адаптер на список
        submenuView.setAdapter(adapter);
    }
}
