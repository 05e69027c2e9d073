/*
 * Applies a fixed setup to an f_2 object, setting c, d and h to true and b to false.
 */
package com.ixvoro.iptv.framework.util.network

import af.f_2

private object NewApiJson1 : (f_2) -> Unit {

    override fun invoke(config: f_2) {
        config.c = true
        config.b = false
        config.d = true
        config.h = true
    }
}
