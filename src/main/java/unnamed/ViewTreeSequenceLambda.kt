package unnamed

import android.view.View
import android.view.ViewGroup

/**
 * Yields the receiver first, then, only for a ViewGroup, everything nI yields.
 */
fun View.viewTreeSequence(): Sequence<View?> = sequence {
    yield(this@viewTreeSequence)
    if (this@viewTreeSequence is ViewGroup) {
        yieldAll(nI(this@viewTreeSequence))
    }
}
