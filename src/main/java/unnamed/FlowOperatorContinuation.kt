/*
 * Continuation for a suspended FlowOperator.collect call: on resume it stores the result, sets the
 * top bit of label and re-enters collect with this continuation so collect's state machine can go
 * on.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FlowOperatorContinuation(@JvmField val operator: FlowOperator, continuation1: Continuation<Any?>?) : ContinuationImpl(continuation1) {
    @JvmField var pendingOperator: FlowOperator? = null
    @JvmField var state: FlowCollector? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        this.label = this.label or Int.MIN_VALUE
        return operator.collect(null, this)
    }
}
