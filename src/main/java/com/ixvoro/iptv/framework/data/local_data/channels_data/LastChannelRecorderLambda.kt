/*
 * Returns, on each call, whatever recorderSource SortKeyFactory.config currently holds, typed only
 * as Any?.
 */
package com.ixvoro.iptv.framework.data.local_data.channels_data

import kotlin.jvm.internal.Lambda
import sorting.SortKeyFactory

private object LastChannelRecorderLambda : Lambda<Any?>(0), () -> Any? {

    override operator fun invoke(): Any? = SortKeyFactory.config.recorderSource
}
