/*
 * Binds one startup-menu row whose submenu grid is fed by an ALTEREX-typed submenu adapter. The
 * constructor finds each child view once and throws at once if an id is missing from the row
 * layout. It then sets the title text, hides the grid and its up/down arrows, and attaches the
 * adapter. Nothing here makes those views visible again or fills the adapter; the public fields
 * are the handles for doing that after construction.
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

/**
 * Row for the ALTEREX entry; it differs from the start-menu row only in view ids, title resource
 * and adapter type.
 */
public final class AlterexMenuViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final VerticalGridView submenuView;
    public final ImageView icon;
    public final LinearLayout submenuItem;
    /**
     * Final, so the same adapter and view model stay with this holder when the row is recycled to
     * another position.
     */
    public final StartupFragmentSubMenuAdapter adapter;

    public AlterexMenuViewHolder(View itemView, StartupFragmentMenuViewModel viewModel) {
        super(itemView);

        Intrinsics.checkNotNullParameter(viewModel, "viewModel");

        // Кэшируем элементы UI
        this.title = itemView.findViewById(R.id.alterexSubmenuTitle);
        // Each lookup is checked right after it is made, so a layout lacking one of these ids
        // throws here, with the lookup text as message, rather than on first use.
        Intrinsics.checkNotNullExpressionValue(title, "itemView.findViewById(R.id.alterexSubmenuTitle)");
        this.submenuView = itemView.findViewById(R.id.alterexSubmenuView);
        Intrinsics.checkNotNullExpressionValue(submenuView, "itemView.findViewById(R.id.alterexSubmenuView)");
        this.icon = itemView.findViewById(R.id.alterexMenuIcon);
        Intrinsics.checkNotNullExpressionValue(icon, "itemView.findViewById(R.id.alterexMenuIcon)");
        // Kept as locals only: the arrows are hidden below and nothing in this class reaches them
        // again.
        ImageView buttonUp = itemView.findViewById(R.id.alterexButtonUp);
        Intrinsics.checkNotNullExpressionValue(buttonUp, "itemView.findViewById(R.id.alterexButtonUp)");
        ImageView buttonDown = itemView.findViewById(R.id.alterexButtonDown);
        Intrinsics.checkNotNullExpressionValue(buttonDown, "itemView.findViewById(R.id.alterexButtonDown)");
        this.submenuItem = itemView.findViewById(R.id.alterexSubmenuItem);
        Intrinsics.checkNotNullExpressionValue(submenuItem, "itemView.findViewById(R.id.alterexSubmenuItem)");

        // Создаём адаптер один раз
        this.adapter = new StartupFragmentSubMenuAdapter(viewModel, StartupMenuItemType.ALTEREX);

        // Получаем заголовок
        String titleText = itemView.getContext()
                .getResources()
                .getString(2131951987);
        // Every holder of this class is given the same title, taken from a literal resource id.
        Intrinsics.checkNotNullExpressionValue(titleText, "itemView.context.resourc…uItemTitleResId\n        )");
        title.setText(titleText);

        // Скрываем элементы
        submenuView.setVisibility(View.GONE);
        buttonUp.setVisibility(View.GONE);
        buttonDown.setVisibility(View.GONE);

        // Устанавливаем адаптер
        submenuView.setAdapter(adapter);
    }
}
