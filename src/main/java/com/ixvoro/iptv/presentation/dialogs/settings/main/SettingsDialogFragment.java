/*
 * Shows the settings menu as a dialog holding a vertical list of eleven fixed entries. C inflates
 * the menu layout and clears the background of the w0 window when w0 and its window are not null.
 * It then binds an ItemAdapter built from menuItems with a
 * SettingsDialogFragment$setupAdapter$adapter$1 callback for this fragment. Finally it focuses the
 * grid and installs a KeyListener on it.
 */
package com.ixvoro.iptv.presentation.dialogs.settings.main;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.r_2;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.iptv.R;
import com.bumptech.glide.e_2;

import java.util.List;

import settings.dto.SettingsListItem;

import tv.guide.adapters.KeyListener;

import ui.ItemAdapter;

public final class SettingsDialogFragment extends r_2 {

    /**
     * Entries carry ids 1 to 11 in the order written, each with a label and an icon resource;
     * several entries reuse the same icon.
     */
    public final List menuItems = e_2.M(
            new SettingsListItem(1, "Родительское", R.drawable.icons8_lock_64p),
            new SettingsListItem(2, "Локализация", R.drawable.icons8_language_64p),
            new SettingsListItem(3, "Видео", R.drawable.icons8_gui_screen_64p),
            new SettingsListItem(4, "Воспроизведение", R.drawable.icons8_gui_screen_64p),
            new SettingsListItem(5, "Информация по устройству", R.drawable.icons8_info_64p),
            new SettingsListItem(6, "Обновление ПО", R.drawable.icons8_software_64p),
            new SettingsListItem(7, "Перезапуск портала", R.drawable.icons8_restart_64p),
            new SettingsListItem(8, "Состояние сети", R.drawable.icons8_software_64p),
            new SettingsListItem(9, "Расширенные настройки", R.drawable.icons8_settings_64p),
            new SettingsListItem(10, "Стилизация", R.drawable.icons8_settings_64p),
            new SettingsListItem(11, "Локальный TimeShift", R.drawable.icons8_timeshift_64p)
    );
    /**
     * Assigned in C before the adapter, focus and key listener are applied to it.
     */
    public VerticalGridView verticalGrid;

    public static final int DEFAULT_INDEX = 0;

    @Override
    public View C(LayoutInflater inflater, ViewGroup container) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Only the background of an existing window is changed; nothing is sized here.
        Dialog dialog = w0;
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        View view = inflater.inflate(R.layout.dialog_settings_menu, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");

        View gridView = view.findViewById(R.id.settingsDialogFragment_List_GridView);
        Intrinsics.checkNotNullExpressionValue(gridView, "view.findViewById(R.id.s\u2026ogFragment_List_GridView)");
        verticalGrid = (VerticalGridView) gridView;

        // A new adapter is built each time C runs, always from the same menuItems list.
        ItemAdapter adapter = new ItemAdapter(menuItems, new SettingsDialogFragment$setupAdapter$adapter$1(this), 0);

        RecyclerView recycler = verticalGrid;
        // verticalGrid was set a few lines above, so none of these uninitialized checks throw in
        // this method.
        if (recycler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("verticalGrid");
            throw null;
        }
        recycler.setAdapter(adapter);

        View focusView = verticalGrid;
        if (focusView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("verticalGrid");
            throw null;
        }
        // Focus is put on the grid so remote or D-pad input lands in the menu as soon as it opens.
        focusView.requestFocus();

        View keyView = verticalGrid;
        if (keyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("verticalGrid");
            throw null;
        }
        // The key listener gets mode 4 and this fragment, and replaces any key listener already
        // set on the grid.
        keyView.setOnKeyListener(new KeyListener(4, this));

        return view;
    }
}
