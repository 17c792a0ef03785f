/*
 * Atomic step in a lock-free list: complete swaps a node's next slot from this operation to head
 * or to next, and raceCondition fails the step once owner's state is no longer marker.
 */
package unnamed

class LinkedNode(
    private val head: LockFreeNode,
    private val owner: JobBase,
    private val marker: JobState
) : AtomicOperation() {
    var next: LockFreeNode? = null

    override fun complete(ctx: Any?, lessThanCtx: Any?) {
        val affected = ctx as LockFreeNode
        val holdsLast = lessThanCtx == null
        // A null lessThanCtx selects head and a later finishAdd; otherwise the slot moves to next,
        // and nothing happens while next is null.
        val replacement: LockFreeNode? = if (holdsLast) head else next
        if (replacement != null) {
            val updater = LockFreeNode.nextUpdater
            // Retry the swap only while the slot still points at this operation.
            do {
                if (updater.compareAndSet(affected, this, replacement)) {
                    if (holdsLast) {
                        val n = next!!
                        head.finishAdd(n)
                    }
                    return
                }
            } while (updater.get(affected) === this)
        }
    }

    override fun raceCondition(result: Any?): Symbol? {
        return if (owner.currentState() === marker) null else Symbols.CONDITION_FALSE
    }
}
