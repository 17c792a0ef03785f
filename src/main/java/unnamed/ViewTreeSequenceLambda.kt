package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

/**
 * Yields the receiver first, then, only for a ViewGroup, all its descendants.
 */
fun View.viewTreeSequence(): Sequence<View?> = sequence {
    yield(this@viewTreeSequence)
    if (this@viewTreeSequence is ViewGroup) {
        yieldAll(this@viewTreeSequence.descendants)
    }
}
