/*
 * Binds the startup-menu row whose submenu grid is fed by an ALTEREX_START-typed submenu adapter.
 * Construction finds each child view once under its alterexStart ids and throws if any is absent.
 * In that order, it then sets a title from a second literal resource id, hides the grid and both
 * arrows, and attaches the adapter. Only the title, grid, icon, container and adapter stay
 * reachable; the arrows are dropped after being hidden.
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
 * Row for the ALTEREX_START entry; same shape as the TV row, but it also sets its own title from
 * resources.
 */
public final class AlterexStartMenuViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final VerticalGridView submenuView;
    public final ImageView icon;
    public final LinearLayout submenuItem;
    /**
     * One adapter per holder for its whole life; recycling the row to another position keeps it.
     */
    public final StartupFragmentSubMenuAdapter adapter;

    public AlterexStartMenuViewHolder(View itemView, StartupFragmentMenuViewModel viewModel) {
        super(itemView);

        // A null viewModel throws here, before any view lookup or adapter creation.
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");

        // Кешируем все findViewById один раз при создании
        this.title = itemView.findViewById(R.id.alterexStartSubmenuTitle);
        Intrinsics.checkNotNullExpressionValue(title, "itemView.findViewById(R.…deotekaStartSubmenuTitle)");
        this.submenuView = itemView.findViewById(R.id.alterexStartSubmenuView);
        Intrinsics.checkNotNullExpressionValue(submenuView, "itemView.findViewById(R.…ideotekaStartSubmenuView)");
        this.icon = itemView.findViewById(R.id.alterexStartMenuIcon);
        Intrinsics.checkNotNullExpressionValue(icon, "itemView.findViewById(R.id.alterexStartMenuIcon)");
        ImageView buttonUp = itemView.findViewById(R.id.alterexStartButtonUp);
        Intrinsics.checkNotNullExpressionValue(buttonUp, "itemView.findViewById(R.id.alterexStartButtonUp)");
        ImageView buttonDown = itemView.findViewById(R.id.alterexStartButtonDown);
        Intrinsics.checkNotNullExpressionValue(buttonDown, "itemView.findViewById(R.…alterexStartButtonDown)");
        this.submenuItem = itemView.findViewById(R.id.alterexStartSubmenuItem);
        Intrinsics.checkNotNullExpressionValue(submenuItem, "itemView.findViewById(R.…ideotekaStartSubmenuItem)");

        // Создаём адаптер один раз
        this.adapter = new StartupFragmentSubMenuAdapter(viewModel, StartupMenuItemType.ALTEREX_START);

        // Получаем текст заголовка
        String titleText = itemView.getContext()
                .getResources()
                .getString(2131951988);
        // Uses its own literal resource id, separate from the ALTEREX row's.
        Intrinsics.checkNotNullExpressionValue(titleText, "itemView.context.resourc…uItemTitleResId\n        )");

        this.title.setText(titleText);

        // Скрываем элементы и устанавливаем адаптер один раз
        submenuView.setVisibility(View.GONE);
        // GONE rather than INVISIBLE, so the hidden grid and arrows take no layout space until
        // shown.
        buttonUp.setVisibility(View.GONE);
        buttonDown.setVisibility(View.GONE);
        // Attaching while hidden means showing the grid later needs only a visibility change, not
        // a new adapter.
        submenuView.setAdapter(adapter);
    }
}
