/*
 * Depth-first walk: each element that next returns is passed to transform, and a non-empty child
 * iterator is entered at once while the current one is saved on a stack.
 */
package unnamed

internal class FlatMapIterator<T>(
    iterator: Iterator<T>,
    private val transform: (T) -> Iterator<T>?
) : Iterator<T> {

    private var currentIterator: Iterator<T> = iterator
    private val iteratorStack: ArrayList<Iterator<T>> = arrayListOf()

    override fun hasNext(): Boolean {
        return currentIterator.hasNext()
    }

    override fun next(): T {
        val element = currentIterator.next()
        val iterator = transform(element)
        // Each element is returned before its children, giving pre-order. For example, root A with
        // children B and C yields A, B, C.
        return element.apply {
            if (iterator != null && iterator.hasNext()) {
                iteratorStack.add(currentIterator)
                currentIterator = iterator
            } else {
                // Climb back up to the nearest parent iterator that still has elements.
                while (!currentIterator.hasNext() && iteratorStack.isNotEmpty()) {
                    currentIterator = iteratorStack.last()
                    iteratorStack.removeAt(iteratorStack.size - 1)
                }
            }
        }
    }

}
