/*
 * Walks a ViewGroup's children by index and can remove the child returned last.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

class ChildViewIterator(private val viewGroup: ViewGroup) : MutableIterator<View> {
    private var position = 0

    override fun hasNext(): Boolean {
        return position < viewGroup.childCount
    }

    override fun next(): View {
        val child = viewGroup.getChildAt(position++)
        return child ?: throw IndexOutOfBoundsException()
    }

    override fun remove() {
        // Steps position back so the child that shifts down into the freed slot is not skipped.
        viewGroup.removeViewAt(--position)
    }
}
