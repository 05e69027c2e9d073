package com.ixvoro.iptv.presentation.newui.tv

import com.ixvoro.iptv.framework.util.logging.StreamDiagnostics

/** genera el reporte cuando falla la reproduccion del canal en la vista previa
 */
internal class PreviewBrokenStreamReporter(
    private val viewModel: NewUiTvViewModel
) : () -> Any? {
    /**
     * Only supplies the app context; the report's content comes entirely from StreamDiagnostics.
     */
    override fun invoke(): Any? {
        //arma el reporte con el contexto de la app
        return StreamDiagnostics.collectReport(
            viewModel.appContext
        )
    }
}
