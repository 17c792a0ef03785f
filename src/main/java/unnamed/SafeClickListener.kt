/*
 * Wraps a click callback so that a click arriving less than minIntervalMillis after the last
 * accepted click is dropped. Only accepted clicks update lastClickTime.
 */
package unnamed

import android.view.View

internal class SafeClickListener(
    private val onSafeClick: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime: Long = 0
    val minIntervalMillis: Long = 1000 // 1 segundo

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < minIntervalMillis) {
            return // Ignora o clique se estiver muito rápido
        }
        lastClickTime = now
        onSafeClick(v)
    }
}
