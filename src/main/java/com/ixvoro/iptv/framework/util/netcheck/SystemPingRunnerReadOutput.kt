package com.ixvoro.iptv.framework.util.netcheck

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

private const val MAX_OUTPUT_CHARS = 65_536

/** Read the combined output the process produced, line by line, capped at [MAX_OUTPUT_CHARS] characters.
 * A read error ends the read and returns what was collected so far. */
internal fun readProcessOutput(process: Process): String {
    val out = StringBuilder()
    try {
        // use closes the stream once reading stops, including after an error.
        BufferedReader(InputStreamReader(process.inputStream, Charsets.UTF_8)).use { reader ->
            while (out.length < MAX_OUTPUT_CHARS) {
                val line = reader.readLine() ?: break
                // readLine strips line terminators, so every line gets exactly one '\n' back.
                out.append(line).append('\n')
            }
        }
    } catch (_: IOException) {
        // keep the partial output
    }
    return out.toString()
}
