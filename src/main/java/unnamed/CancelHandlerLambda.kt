package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Type 0 needs extra to be a CoroutineContext; any other type needs a two-argument function and
 * subject an i10 whose k is a U7.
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
                // Only a non-null result from K7.a is passed on with the context.
                val result = K7.a(callback, subject, null)
                if (result != null) {
                    Vb.a(extra as CoroutineContext, result)
                }
            }
            else -> {
                callback(throwable)
                val channel = (subject as i10).k as U7
                val c = W7.s
                // store the cause unless another one was set first
                var closed: Boolean
                // Retries only while the field still holds c; the first cause stored wins, and
                // closed records whether it was this one.
                while (true) {
                    if (U7.k.compareAndSet(channel, c, throwable)) {
                        closed = true
                        break
                    }
                    if (U7.k.get(channel) !== c) {
                        closed = false
                        break
                    }
                }

                // update the status kept in the top bits of the counter
                while (true) {
                    val counter = U7.d.get(channel)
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
                    if (U7.d.compareAndSet(
                            channel,
                            counter,
                            (newS.toLong() shl 60) + counterValue
                        )
                    ) {
                        break
                    }
                }

                channel.f()
                if (closed) {
                    while (true) {
                        val current = U7.l.get(channel)
                        // Runs only when this call stored the cause. An empty slot gets W7.q; an
                        // existing handler is replaced by W7.r and invoked once with channel.j().
                        val newHandler = if (current == null) W7.q else W7.r
                        if (U7.l.compareAndSet(
                                channel,
                                current,
                                newHandler
                            )
                        ) {
                            if (current != null) {
                                @Suppress("UNCHECKED_CAST")
                                (current as (Throwable?) -> Unit).invoke(channel.j())
                            }
                            break
                        }
                    }
                }

                // take the remaining elements and pass each one to the handler
                while (true) {
                    val r = U7.e.get(channel)
                    val counterVal = U7.d.get(channel)
                    val isClosedForSend = channel.o(counterVal, true)
                    val result: Any = if (isClosedForSend) {
                        X8(channel.j())
                    } else {
                        // When r has reached the low 60-bit count, Qv.a is used without touching
                        // any segment.
                        if (r >= (counterVal and 0x0FFF_FFFF_FFFF_FFFF)) {
                            Qv.a
                        } else {
                            val g: Any = W7.k
                            var segment = U7.i.get(channel) as Z8
                            var resultVal: Any? = null
                            while (true) {
                                if (channel.o(U7.d.get(channel), true)) {
                                    resultVal = X8(channel.j())
                                    break
                                }
                                val receiversIdx = U7.e.getAndIncrement(channel)
                                // The index splits into segment number and slot; if W7.b were 32,
                                // index 70 would be segment 2, slot 6.
                                val segmentNum = receiversIdx / W7.b
                                val i = (receiversIdx % W7.b).toInt()
                                if (segment.j != segmentNum) {
                                    val tmp = channel.i(segmentNum, segment)
                                    // A null segment means retrying with a fresh index.
                                    if (tmp == null) {
                                        continue
                                    }
                                    segment = tmp
                                }

                                val updateCellReceive = channel.v(segment, i, receiversIdx, g)
                                if (updateCellReceive === W7.m) {
                                    if (g is tJ) {
                                        g.b(segment, i)
                                    }
                                    channel.x(receiversIdx)
                                    segment.h()
                                    resultVal = Qv.a
                                    break
                                }
                                if (updateCellReceive !== W7.o) {
                                    if (updateCellReceive !== W7.n) {
                                        segment.a()
                                        resultVal = updateCellReceive
                                        break
                                    }
                                    // W7.n is not expected here and throws IllegalStateException.
                                    error("unexpected")
                                }
                                // On W7.o the loop moves to the next index, calling segment.a()
                                // only below channel.m().
                                if (receiversIdx < channel.m()) {
                                    segment.a()
                                }
                            }
                            resultVal ?: Qv.a
                        }
                    }

                    // A Y8 result ends the handler; anything else goes to extra with the cause.
                    val resultToUse = if (result is Y8) null else result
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
