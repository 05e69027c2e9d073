/*
 * Bound function reference that maps a v_2 fragment to the registry entry stored under its runtime
 * class.
 */
package com.ixvoro.iptv.presentation.mobile.touch

import androidx.fragment.app.v_2
import callbacks.VisibilityCallback
import kotlin.jvm.internal.FunctionReferenceImpl
import touchsupport.TouchHandlerRegistry

internal class MobileTouchControllerLookup(
    arity: Int,
    bound: Any?,
    ownerClass: Class<*>,
    name: String,
    signature: String,
) : FunctionReferenceImpl(arity, bound, ownerClass, name, signature),
    VisibilityCallback {
    override fun invoke(p1: Any?): Any {
        val fragment = p1 as v_2
        val owner = receiver as TouchHandlerRegistry
        // Lookup uses the exact runtime class, and a missing entry yields an empty list, never
        // null.
        return owner.b[fragment.javaClass] ?: emptyList()
    }
}
