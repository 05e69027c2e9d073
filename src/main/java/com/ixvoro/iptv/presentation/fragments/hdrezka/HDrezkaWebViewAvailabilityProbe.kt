package com.ixvoro.iptv.presentation.fragments.hdrezka

import android.content.pm.PackageInfo
import android.webkit.WebView

/** Возвращает текущий пакет WebView; по нему проверяется, доступен ли WebView. */
internal object HDrezkaWebViewAvailabilityProbe : () -> PackageInfo? {
    override fun invoke(): PackageInfo? {
        // Null here means the system reports no current WebView package.
        return WebView.getCurrentWebViewPackage()
    }
}
