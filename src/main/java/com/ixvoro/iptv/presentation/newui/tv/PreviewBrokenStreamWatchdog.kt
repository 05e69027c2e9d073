package com.ixvoro.iptv.presentation.newui.tv

import androidx.media3.common.Format
import com.ixvoro.iptv.framework.util.player.swdecode.SwDecodePolicy

/**En caso de que se caiga la conexion*/
internal class PreviewBrokenStreamWatchdog(
    private val viewModel: NewUiTvViewModel
) : (Format) -> Any? {
    /**
     * Returns the SwDecodePolicy result for this format unchanged, with no check here.
     */
    override fun invoke(format: Format): Any? {
        //evalúa el formato del stream con el contexto de la app
        return SwDecodePolicy.evaluate(viewModel.appContext, format)
    }
}
