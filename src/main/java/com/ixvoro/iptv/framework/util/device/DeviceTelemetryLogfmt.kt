package com.ixvoro.iptv.framework.util.device

/** logfmt-форма одного поля: `key=value` либо `key="…"` с экранированными `\`/`"`/\n/\r/\t; пустое значение берётся в кавычки. */
private val DeviceTelemetryLogfmt: (Pair<String, Any?>) -> String = { pair ->
    val value = pair.second.toString()
    val rendered = if (value.isNotEmpty() && value.none { it.code <= ' '.code || it == '=' || it == '"' || it == '\\' }) {
        // Space and control characters all have codes at or below ' '. For example, ("k", null)
        // gives k=null, and ("k", "a b") gives k="a b".
        value
    } else {
        "\"" + value
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\t", "\\t") + "\""
    }
    "${pair.first}=$rendered"
}
