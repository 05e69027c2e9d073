/*
 * A fixed set of three modes, LIVE, VOD and ARCHIVE, in declaration order.
 */
package com.ixvoro.iptv.presentation.mobile

enum class `PlayerGestureController$Mode` { LIVE, VOD, ARCHIVE }
