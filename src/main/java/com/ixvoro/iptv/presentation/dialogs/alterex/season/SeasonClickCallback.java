package com.ixvoro.iptv.presentation.dialogs.alterex.season;

import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexSeasonDTO;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Season click: reports the season to the host activity's listener and closes the dialog.
 */
public final class SeasonClickCallback implements Function1<AlterexSeasonDTO, Unit> {
    public final SeasonSelectDialogFragment dialog;

    public SeasonClickCallback(SeasonSelectDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public Unit invoke(AlterexSeasonDTO season) {
        this.dialog.listener.onSeasonSelected(season);
        this.dialog.dismiss();
        return Unit.INSTANCE;
    }
}
