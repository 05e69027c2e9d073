package focus

import android.view.View

/**
 * Focus directions of the new UI's views, with left and right read for the layout direction:
 * [resolveDirection] gives [EXIT_START] (-1001) for the start side (left, or right in RTL),
 * [EXIT_END] (-1002) for the end side, else the direction unchanged.
 */
object FocusHelper {
    const val EXIT_START = -1001
    const val EXIT_END = -1002

    @JvmStatic
    fun isRtl(view: View): Boolean = view.layoutDirection == View.LAYOUT_DIRECTION_RTL

    @JvmStatic
    fun isStartDirection(view: View, direction: Int): Boolean =
        direction == (if (isRtl(view)) View.FOCUS_RIGHT else View.FOCUS_LEFT)

    @JvmStatic
    fun resolveDirection(view: View, direction: Int): Int = when (direction) {
        View.FOCUS_LEFT, View.FOCUS_RIGHT ->
            if (isStartDirection(view, direction)) EXIT_START else EXIT_END
        else -> direction
    }

    @JvmStatic
    fun findFocusExit(view: View, direction: Int): Int = resolveDirection(view, direction)

    @JvmStatic
    fun isLeftExit(view: View, direction: Int): Boolean = resolveDirection(view, direction) == EXIT_START

    @JvmStatic
    fun shouldExitLeft(view: View, direction: Int): Boolean = isLeftExit(view, direction)
}
