package com.ixvoro.iptv.presentation.mobile.newui

/** The touch catalogue's genre chips. */
typealias CategoriesAdapter = n8.MobileNewUiAlterexChipsAdapter
