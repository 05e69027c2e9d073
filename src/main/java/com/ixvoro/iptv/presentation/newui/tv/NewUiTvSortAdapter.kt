package com.ixvoro.iptv.presentation.newui.tv

/** The sort panel's adapter under the name its callback classes use. */
typealias NewUiTvSortAdapter = SortAdapter
