/*
 * Serializes one map entry as a tab-separated line: the key, then the SeenEntry's first and second
 * fields.
 */
package com.ixvoro.iptv.framework.data.repository.alterex_start

object StartSeenRegistryEncode1 : (Map.Entry<String, SeenEntry>) -> String {

    override fun invoke(entry: Map.Entry<String, SeenEntry>): String {
        return "${entry.key}\t${entry.value.first}\t${entry.value.second}"
    }
}
