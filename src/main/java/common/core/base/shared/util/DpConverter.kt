/*
 * Rounds half up: 10 dp at density 2.625 gives 26.25 + 0.5, cut to 26 px.
 */
package common.core.base.shared.util

import android.content.Context

/** Converts density-independent pixels to pixels. */
object BaseDialog {
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
