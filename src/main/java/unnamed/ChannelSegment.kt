/*
 * Holds one segment of channel slots in a single atomic array, with two entries per slot: the
 * element at 2i and the state at 2i+1. onCancellation handles a waiting sender or receiver whose
 * coroutine was cancelled. It swaps in an interrupted marker by compare-and-set, clears the
 * element and releases the slot. Only receivers notify the channel. A cancelled sender's element
 * goes to the channel's onUndeliveredElement handler, and failures from that handler are routed to
 * the coroutine exception handler.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.CoroutineContext

class ChannelSegment<E>(id: Long, prev: ChannelSegment<E>?, val channel: BufferedChannel<*>?, pointers: Int) :
    LinkedSegment(id, prev, pointers) {
    /**
     * The array size is twice SEGMENT_SIZE because of the paired element/state layout.
     */
    val data = AtomicReferenceArray<Any?>(ChannelSymbols.SEGMENT_SIZE * 2)

    override fun slotCount(): Int = ChannelSymbols.SEGMENT_SIZE

    /**
     * The index runs from 0 to 2*SEGMENT_SIZE-1. For example, SEGMENT_SIZE+3 means the sender side
     * of slot 3.
     */
    override fun onCancellation(index: Int, context: CoroutineContext) {
        // Indices from SEGMENT_SIZE upwards address the sender side of the same slot
        val isSender = index >= ChannelSymbols.SEGMENT_SIZE
        val slot = if (isSender) index - ChannelSymbols.SEGMENT_SIZE else index
        // The element is read before the loop because setStateLazy clears it later, and the
        // undelivered handler still needs it.
        val element = data.get(slot * 2)
        loop@ while (true) {
            val state = getState(slot)
            when {
                state is ChannelWaiter || state is WrappedWaiter<*> -> {
                    // If the compare-and-set fails, another thread changed the state, so the loop
                    // reads it again.
                    if (!casState(slot, state, if (isSender) ChannelSymbols.INTERRUPTED_SEND else ChannelSymbols.INTERRUPTED_RCV)) continue@loop
                    setStateLazy(slot, null)
                    // Passing !isSender means only a cancelled receiver reports the slot back to
                    // the channel. Both sides release the slot.
                    onSlotCleaned(slot, !isSender)
                    if (isSender) {
                        channel!!.onUndeliveredElement?.let { onUndelivered ->
                            UndeliveredElements.callCatchingException(onUndelivered, element, null)?.let { cause ->
                                CoroutineExceptions.handleCoroutineException(context, cause)
                            }
                        }
                    }
                    return
                }
                // When the slot is already interrupted, only the element is cleared and reported.
                // The slot is not released again.
                state === ChannelSymbols.INTERRUPTED_SEND || state === ChannelSymbols.INTERRUPTED_RCV -> {
                    setStateLazy(slot, null)
                    if (isSender) {
                        channel!!.onUndeliveredElement?.let { onUndelivered ->
                            UndeliveredElements.callCatchingException(onUndelivered, element, null)?.let { cause ->
                                CoroutineExceptions.handleCoroutineException(context, cause)
                            }
                        }
                    }
                    return
                }
                // Another party is resuming this slot, so the loop spins until the state settles.
                state === ChannelSymbols.RESUMING_BY_EB || state === ChannelSymbols.RESUMING_BY_RCV -> continue@loop
                state === ChannelSymbols.DONE_RCV || state === ChannelSymbols.BUFFERED -> return
                state === ChannelSymbols.CHANNEL_CLOSED -> return
                else -> error("unexpected state: $state")
            }
        }
    }

    fun casState(index: Int, from: Any?, to: Any?): Boolean = data.compareAndSet(index * 2 + 1, from, to)
    fun getState(index: Int): Any? = data.get(index * 2 + 1)

    fun onSlotCleaned(index: Int, notifyChannel: Boolean) {
        if (notifyChannel) {
            // The global index is id*SEGMENT_SIZE+index. For example, segment 2, slot 5 gives
            // 2*SEGMENT_SIZE+5.
            channel!!.onCancelledRequest(id * ChannelSymbols.SEGMENT_SIZE + index)
        }
        releaseSlot()
    }

    /**
     * This writes the even entry, which is the slot's element, with a lazy store. It is used to
     * drop the stored element.
     */
    fun setStateLazy(index: Int, value: Any?) { data.lazySet(index * 2, value) }
    /**
     * This writes the odd state entry with a full volatile store.
     */
    fun setState(index: Int, value: SlotState?) { data.set(index * 2 + 1, value) }
}
