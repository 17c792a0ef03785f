/*
 * Copies the touch position, progress and swipe edge of a platform BackEvent into read-only
 * properties once, at construction.
 */
package unnamed

import android.window.BackEvent

class BackEventCompat(backEvent: BackEvent) {

    val progress: Float
    val swipeEdge: Int
    val touchX: Float
    val touchY: Float

    init {
        this.touchX = backEvent.touchX
        this.touchY = backEvent.touchY
        this.progress = backEvent.progress
        this.swipeEdge = backEvent.swipeEdge
    }

    override fun toString(): String =
        "BackEventCompat{touchX=$touchX, touchY=$touchY, progress=$progress, swipeEdge=$swipeEdge}"
}
