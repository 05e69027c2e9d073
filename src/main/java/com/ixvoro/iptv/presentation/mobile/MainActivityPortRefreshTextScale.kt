package com.ixvoro.iptv.presentation.mobile

import androidx.lifecycle.withStarted
import com.ixvoro.iptv.presentation.activities.MainActivity

/**
 * Обновляет масштаб текста.
 *
 * Ждёт, пока Activity окажется хотя бы в состоянии STARTED (через [withStarted]), и вызывает
 * [MainActivity.applyTextScale].
 */
internal suspend fun MainActivityPort.refreshTextScale(activity: MainActivity): Unit =
    this.activity.lifecycle.withStarted { activity.applyTextScale() }
