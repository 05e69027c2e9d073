/*
 * A fixed set of three zones, LEFT, CENTER and RIGHT, in declaration order.
 */
package com.ixvoro.iptv.presentation.mobile

enum class `PlayerGestureController$Zone` { LEFT, CENTER, RIGHT }
