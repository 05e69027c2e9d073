package com.ixvoro.iptv.presentation.newui.tv

import channels.ChannelItem
import java.util.Calendar
import uistate.EpgState

//Trae la guia de programas (EPG)
//recibe el canal seleccionado y su id (para compararlo todo contra el mismo canal)
internal suspend fun loadEpg(channel: ChannelItem, viewModel: com.ixvoro.iptv.presentation.newui.tv.NewUiTvViewModel, channelId: Int) {

    //limpia el id de la EPG quitando el "EPG_ID:"
    val epgId = channel.details.epgId
        ?.let { kotlin.text.b_2.b1(kotlin.text.b_2.X0(it, "EPG_ID:", "")).toString() }
        ?.takeIf { it.isNotEmpty() }

    //pide los programas del canal
    val programs = viewModel.tvRepository.fetchPrograms(
        channelId,
        epgId
    )

    // Controllo el canale richiesto corrisponde effettivamente al canal atualmente seleccionado
    if (viewModel.selectedChannel.value?.details?.id == channelId) {//si el canal sigue seleccionado

        // Takes the time once, so both bounds come from the same instant; Calendar uses the
        // device's default time zone, so "today" is the local day.
        val calendar = Calendar.getInstance()
        val nowEpoch = System.currentTimeMillis()
        calendar.timeInMillis = nowEpoch

        //inicio del dia (00:00:00)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // Divided by 1000 so the bounds are in seconds, the unit compared against startTime.
        val fromEpoch = calendar.timeInMillis / 1000

        //fin del dia (23:59:59)
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        // MILLISECOND is still 0 from above; the inclusive range still covers the whole last
        // second.
        val toEpoch = calendar.timeInMillis / 1000

        //filtra los programes nomes d'aquest dia
        val todayPrograms = programs.filter { program ->
            val start = program.startTime
            start in fromEpoch..toEpoch
        }.sortedBy { it.startTime }

        //si hay pocos programas de hoy, agrega programes de ayer (ou sigui durant 24h) com a últimes 24h
        val finalPrograms = if (todayPrograms.size < 10) {
            // 24 * 3600 = 86,400 seconds before today's midnight.
            val yesterdayStart = fromEpoch - 24 * 3600

            //filtra programas de ayer
            val yesterdayPrograms = programs.filter {
                val epoch = it.startTime
                // until excludes fromEpoch, so a program starting exactly at midnight is only in
                // today's list, never duplicated.
                epoch in yesterdayStart until fromEpoch
            }.sortedBy { it.startTime }

            //combina prog de ayer y hoy y los ordena
            (todayPrograms + yesterdayPrograms).sortedBy { it.startTime };

        } else {
            todayPrograms; //si hay suficientes programas hoy, usa solo esos
        };

        //Verifica se o canale tem descrição
        val channelHasDescription = !channel.details.info?.description.isNullOrEmpty()

        //publica el estado de la EPG con los programas y el id del canal seleccionado
        viewModel.nowPlayingEpg.value = EpgState(channelHasDescription, finalPrograms, channelId);
    }
}
