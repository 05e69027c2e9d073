package com.ixvoro.iptv.framework.util.device

import android.os.Handler
import android.os.Looper

/** `Handler(Looper.getMainLooper())` — handler главного потока для `MainPoster`. */
private val MainPosterHandler: () -> Handler = { Handler(Looper.getMainLooper()) }
