package com.ixvoro.iptv.presentation.newui.tv

/** NÚMERO DE CANAL PULSADO CON EL MANDO (se espera a ver si escribe mas numeros para confirmar)*/
internal suspend fun onDigitPressed(viewModel: NewUiTvViewModel, digits: String) {
    // If another digit changes searchQuery within 2.5 s, this call does nothing.
    kotlinx.coroutines.delay(2500L)
    if (viewModel.searchQuery.value == digits) {//si el valor de los digitos no cambio
        viewModel.applyChannelSearch()//ejecuta la búsqueda con esos dígitos.
    }
}
