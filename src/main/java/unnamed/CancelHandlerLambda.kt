package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Type 0 needs extra to be a CoroutineContext; any other type needs a two-argument function and
 * subject a ChannelHolder whose channel is a BufferedChannel.
 */
class CancelHandlerLambda (
    private val callback: Function1<Any?, Unit>,
    private val subject: Any?,
    private val extra: Any?,
    private val type: Int
) : (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        when (type) {
            0 -> {
                // Only a non-null result from callCatchingException is passed on with the context.
                val result = UndeliveredElements.callCatchingException(callback, subject, null)
                if (result != null) {
                    CoroutineExceptions.handleCoroutineException(extra as CoroutineContext, result)
                }
            }
            else -> {
                callback(throwable)
                val channel = (subject as ChannelHolder).channel as BufferedChannel<Any?>
                val c = ChannelSymbols.NO_CLOSE_CAUSE
                // store the cause unless another one was set first
                var closed: Boolean
                // Retries only while the field still holds c; the first cause stored wins, and
                // closed records whether it was this one.
                while (true) {
                    if (BufferedChannel.closeCauseField.compareAndSet(channel, c, throwable)) {
                        closed = true
                        break
                    }
                    if (BufferedChannel.closeCauseField.get(channel) !== c) {
                        closed = false
                        break
                    }
                }

                // update the status kept in the top bits of the counter
                while (true) {
                    val counter = BufferedChannel.closeStatusField.get(channel)
                    // The top 4 bits hold a state and the low 60 bits a count. States 0 and 1
                    // become 2 and 3; any other state leaves the counter alone. Example: state 1,
                    // count 5 becomes (3 shl 60) + 5.
                    val s = (counter shr 60).toInt()
                    val counterValue = counter and 0x0FFF_FFFF_FFFF_FFFF
                    val newS = when (s) {
                        0 -> 2
                        1 -> 3
                        else -> break
                    }
                    if (BufferedChannel.closeStatusField.compareAndSet(
                            channel,
                            counter,
                            (newS.toLong() shl 60) + counterValue
                        )
                    ) {
                        break
                    }
                }

                channel.completeCloseOrCancel()
                if (closed) {
                    while (true) {
                        val current = BufferedChannel.closeHandlerField.get(channel)
                        // Runs only when this call stored the cause. An empty slot gets CLOSE_HANDLER_CLOSED;
                        // an existing handler is replaced by CLOSE_HANDLER_INVOKED and invoked once with
                        // receiveException().
                        val newHandler =
                            if (current == null) ChannelSymbols.CLOSE_HANDLER_CLOSED else ChannelSymbols.CLOSE_HANDLER_INVOKED
                        if (BufferedChannel.closeHandlerField.compareAndSet(
                                channel,
                                current,
                                newHandler
                            )
                        ) {
                            if (current != null) {
                                @Suppress("UNCHECKED_CAST")
                                (current as (Throwable?) -> Unit).invoke(channel.receiveException())
                            }
                            break
                        }
                    }
                }

                // take the remaining elements and pass each one to the handler
                while (true) {
                    val r = BufferedChannel.receiversField.get(channel)
                    val counterVal = BufferedChannel.closeStatusField.get(channel)
                    val isClosedForSend = channel.isClosed(counterVal, true)
                    val result: Any = if (isClosedForSend) {
                        ClosedResult(channel.receiveException())
                    } else {
                        // When r has reached the low 60-bit count, the failed result is used without touching
                        // any segment.
                        if (r >= (counterVal and 0x0FFF_FFFF_FFFF_FFFF)) {
                            ChannelResults.FAILED
                        } else {
                            val g: Any = ChannelSymbols.NO_RESULT
                            var segment = BufferedChannel.receiveSegmentField.get(channel) as ChannelSegment<*>
                            var resultVal: Any? = null
                            while (true) {
                                if (channel.isClosed(BufferedChannel.closeStatusField.get(channel), true)) {
                                    resultVal = ClosedResult(channel.receiveException())
                                    break
                                }
                                val receiversIdx = BufferedChannel.receiversField.getAndIncrement(channel)
                                // The index splits into segment number and slot; if SEGMENT_SIZE were 32,
                                // index 70 would be segment 2, slot 6.
                                val segmentNum = receiversIdx / ChannelSymbols.SEGMENT_SIZE
                                val i = (receiversIdx % ChannelSymbols.SEGMENT_SIZE).toInt()
                                if (segment.id != segmentNum) {
                                    val tmp = channel.findSegment(segmentNum, segment)
                                    // A null segment means retrying with a fresh index.
                                    if (tmp == null) {
                                        continue
                                    }
                                    segment = tmp
                                }

                                val updateCellReceive = channel.updateCellReceive(segment, i, receiversIdx, g)
                                if (updateCellReceive === ChannelSymbols.SUSPEND) {
                                    if (g is ChannelWaiter) {
                                        g.cancelWaiter(segment, i)
                                    }
                                    channel.waitExpandBufferCompletion(receiversIdx)
                                    segment.releaseSlot()
                                    resultVal = ChannelResults.FAILED
                                    break
                                }
                                if (updateCellReceive !== ChannelSymbols.FAILED) {
                                    if (updateCellReceive !== ChannelSymbols.SUSPEND_NO_WAITER) {
                                        segment.cleanPrev()
                                        resultVal = updateCellReceive
                                        break
                                    }
                                    // SUSPEND_NO_WAITER is not expected here and throws
                                    // IllegalStateException.
                                    error("unexpected")
                                }
                                // On FAILED the loop moves to the next index, calling segment.cleanPrev()
                                // only below channel.bufferEnd().
                                if (receiversIdx < channel.bufferEnd()) {
                                    segment.cleanPrev()
                                }
                            }
                            resultVal ?: ChannelResults.FAILED
                        }
                    }

                    // A FailedResult ends the handler; anything else goes to extra with the cause.
                    val resultToUse = if (result is FailedResult) null else result
                    if (resultToUse == null) {
                        return
                    }
                    @Suppress("UNCHECKED_CAST")
                    val handler = extra as Function2<Any?, Throwable?, Unit>
                    handler.invoke(resultToUse, throwable)
                }
            }
        }
    }
}
