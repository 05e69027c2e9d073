/*
 * Wraps the view model's traced EPG fetch as a callable reference that takes a channel id, an
 * optional EPG id and a continuation, so the prefetcher can call it as a suspending call.
 */
package com.ixvoro.iptv.presentation.newui.tv

import kotlin.jvm.internal.FunctionReferenceImpl

//referencia a la carga de programas usada por el prefetcher
internal class ProgramPrefetcher(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String
) : kotlin.jvm.internal.FunctionReferenceImpl(
    arity,
    receiver,
    owner,
    name,
    signature,
    0
),
    je.q_2<Int, String?, kotlin.coroutines.Continuation<Any?>, Any?>
{
    override fun e(channelId: Int, epgId: String?, cont: kotlin.coroutines.Continuation<Any?>): Any? {
        // The receiver is cast without a check, so it must be a NewUiTvViewModel.
        return NewUiTvViewModel.tracedEpgFetch(this.receiver as NewUiTvViewModel, channelId, epgId, cont)
    }
}
