package unnamed

import android.window.BackEvent

/**
 * Reads the four values once, at construction. Later reads of these fields do not touch the
 * platform event.
 */
class BackEventCompat(backEvent: BackEvent) {

    val progress: Float
    val swipeEdge: Int
    val touchX: Float
    val touchY: Float

    init {
        val reader = BackEventReader
        this.touchX = reader.touchX(backEvent)
        this.touchY = reader.touchY(backEvent)
        this.progress = reader.progress(backEvent)
        this.swipeEdge = reader.swipeEdge(backEvent)
    }

    override fun toString(): String =
        "BackEventCompat{touchX=$touchX, touchY=$touchY, progress=$progress, swipeEdge=$swipeEdge}"
}
