package com.ixvoro.iptv.framework.util.player

/**
 * Decision types for timestamp jumps and decoder clock stalls.
 */
class TimestampJumpPolicy {

    enum class Reason(val label: String) {
        /** Stream timestamps jumped. */
        TS_JUMP("ts_jump"),
        /** Decoder clock stopped advancing. */
        CLOCK_STALL("clock_stall"),
    }

    enum class Action { RESTART_CHANNEL, REOPEN_AHEAD, NONE }

    enum class Outcome(val label: String) {
        /** The restart happened. */
        RESTARTED("перезапущено"),
        /** The restart budget refused it. */
        CEILING("потолок"),
        /** Conditions for a restart were not met. */
        CONDITIONS("условия_не_те"),
    }

    class RestartBudget {
        enum class Verdict { GRANTED, CEILING_FIRST, CEILING_REPEAT }
        /**
         * Every call records nowMs for the key, so a refused attempt also restarts the wait. The
         * first call for a key is always granted.
         */
        fun check(key: String, nowMs: Long): Verdict {
            val last = lastByKey[key]
            lastByKey[key] = nowMs
            return when {
                last == null -> Verdict.GRANTED
                // Granted once nowMs is at least 600000 ms after that key's previous call.
                RestartBudgetCheck(nowMs)(last) -> Verdict.GRANTED
                else -> Verdict.CEILING_REPEAT
            }
        }

        private val lastByKey = mutableMapOf<String, Long>()
    }
}
