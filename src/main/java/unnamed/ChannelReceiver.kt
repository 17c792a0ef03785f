/*
 * Waits for the next element of a BufferedChannel for one receiver and records the outcome in
 * state. hasNextSuspend claims cells by incrementing the channel's shared receivers counter, finds
 * the matching segment and asks updateCellReceive for the cell, claiming another counter whenever
 * a cell fails. If no element is ready it stores its continuation in waiter, offers itself to the
 * cell and suspends. resumeClosed finishes such a wait with false or the close cause.
 */
package unnamed

import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class ChannelReceiver<E>(
    @JvmField val channel: BufferedChannel<E>
) : ChannelWaiter {
    /**
     * Continuation of the pending hasNextSuspend call; it is set before this receiver is offered
     * to a cell and cleared once a value or close result is delivered.
     */
    @JvmField var waiter: CoroutineSuspender<Boolean>? = null
    /**
     * NO_RESULT until a call completes, CLOSED after a close, otherwise the received element.
     */
    @JvmField var state: Any? = ChannelSymbols.NO_RESULT

    override fun cancelWaiter(segment: LinkedSegment, index: Int) {
        val w = waiter
        if (w != null) {
            w.cancelWaiter(segment, index)
        }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun hasNextSuspend(): Boolean {
        val channel = channel
        var segment = BufferedChannel.receiveSegmentField.get(channel) as ChannelSegment<E>
        while (true) {
            if (channel.isClosed(BufferedChannel.closeStatusField.get(channel), true)) {
                state = ChannelSymbols.CLOSED
                // A close with no cause ends iteration with false; otherwise the cause is thrown.
                throw channel.closeCause() ?: return false
            }
            // Each attempt claims a fresh cell; e.g. with a segment size of 32, counter 70 maps to
            // segment 2, cell 6.
            val r = BufferedChannel.receiversField.getAndIncrement(channel)
            val id = r / ChannelSymbols.SEGMENT_SIZE
            val index = (r % ChannelSymbols.SEGMENT_SIZE).toInt()
            if (segment.id != id) {
                // If the segment can't be found, the loop starts again with a new counter instead
                // of reusing this one.
                segment = channel.findSegment(id, segment) ?: continue
            }
            // The first probe offers no waiter: FAILED claims another cell, SUSPEND_NO_WAITER
            // leads to registering, any other value is the element, and SUSPEND is rejected.
            val result = channel.updateCellReceive(segment, index, r, null)
            when {
                result === ChannelSymbols.SUSPEND -> throw IllegalStateException("unreachable")
                result === ChannelSymbols.FAILED -> {
                    // The previous segment link is cleaned only when senders have already gone
                    // past this counter.
                    if (r < channel.sendersCount()) segment.cleanPrev()
                    continue
                }
                result === ChannelSymbols.SUSPEND_NO_WAITER -> {
                    val current = segment
                    // Register this receiver as the waiter and suspend until an element or close arrives
                    return suspendCoroutineUninterceptedOrReturn { uCont ->
                        val cont = CancellableSupport.getOrCreate(uCont.intercepted())
                        try {
                            run register@{
                                // Set before the cell can see this receiver, since cancelWaiter
                                // and resumeClosed read it.
                                waiter = cont
                                val received = channel.updateCellReceive(current, index, r, this)
                                if (received === ChannelSymbols.SUSPEND) {
                                    // The cell keeps this receiver, so the coroutine stays
                                    // suspended and the continuation is told which cell it waits
                                    // on.
                                    cancelWaiter(current, index)
                                    return@register
                                }
                                var handler: CancelHandlerLambda? = null
                                val context = cont.continuationContext
                                val onUndelivered = channel.onUndeliveredElement
                                val value: Boolean
                                // The cell failed during registration, so the outer loop's
                                // claim-and-probe steps repeat, this time passing this receiver.
                                if (received === ChannelSymbols.FAILED) {
                                    if (r < channel.sendersCount()) current.cleanPrev()
                                    var retrySegment = BufferedChannel.receiveSegmentField.get(channel) as ChannelSegment<E>
                                    var target = retrySegment
                                    var retried: Any? = null
                                    while (true) {
                                        if (channel.isClosed(BufferedChannel.closeStatusField.get(channel), true)) {
                                            // Closed while retrying: the continuation is completed
                                            // with false or the close cause.
                                            resumeClosed(this)
                                            return@register
                                        }
                                        val retryCounter = BufferedChannel.receiversField.getAndIncrement(channel)
                                        val retryId = retryCounter / ChannelSymbols.SEGMENT_SIZE
                                        val retryIndex = (retryCounter % ChannelSymbols.SEGMENT_SIZE).toInt()
                                        target = if (retrySegment.id != retryId) {
                                            channel.findSegment(retryId, retrySegment) ?: continue
                                        } else {
                                            retrySegment
                                        }
                                        retried = channel.updateCellReceive(target, retryIndex, retryCounter, this)
                                        if (retried === ChannelSymbols.SUSPEND) {
                                            cancelWaiter(target, retryIndex)
                                            return@register
                                        }
                                        if (retried !== ChannelSymbols.FAILED) {
                                            break
                                        }
                                        if (retryCounter < channel.sendersCount()) target.cleanPrev()
                                        retrySegment = target
                                    }
                                    if (retried === ChannelSymbols.SUSPEND_NO_WAITER) {
                                        throw IllegalStateException("unexpected")
                                    }
                                    target.cleanPrev()
                                    state = retried
                                    waiter = null
                                    value = true
                                    if (onUndelivered != null) {
                                        // A handler is built only when the channel has an
                                        // undelivered-element callback, and it travels with the
                                        // resume.
                                        handler = CancelHandlerLambda(onUndelivered, retried, context, 0)
                                    }
                                } else {
                                    current.cleanPrev()
                                    state = received
                                    waiter = null
                                    value = true
                                    if (onUndelivered != null) {
                                        handler = CancelHandlerLambda(onUndelivered, received, context, 0)
                                    }
                                }
                                // Both branches resume with true and leave the element in state.
                                cont.resumeValue(value, handler)
                            }
                        } catch (e: Throwable) {
                            cont.releaseClaimed()
                            throw e
                        }
                        cont.getResult()
                    }
                }
                else -> {
                    // An element was ready at once, so there is no suspension: the element goes to
                    // state and the result is true.
                    segment.cleanPrev()
                    state = result
                    return true
                }
            }
        }
    }

    companion object {
        /**
         * Requires a registered waiter, which is cleared before resuming so the receiver no longer
         * refers to the finished continuation.
         */
        @JvmStatic
        fun <E> resumeClosed(r: ChannelReceiver<E>) {
            r.waiter!!.apply {
                r.waiter = null
                r.state = ChannelSymbols.CLOSED
                val ex = r.channel.closeCause()
                if (ex == null) {
                    resumeWith(Result.success(false))
                } else {
                    resumeWith(Result.failure(ex))
                }
            }
        }
    }
}
