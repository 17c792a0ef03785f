/*
 * Holds the suspended state of AsyncProcessor.runCatchingCancel, with holder, arg1 and arg2 as
 * extra slots. invokeSuspend stores the resumed outcome, sets the sign bit of label, and calls
 * runCatchingCancel again with two null arguments and itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation for [AsyncProcessor.runCatchingCancel]. */
internal class AsyncProcessorContinuation(
    val owner: AsyncProcessor,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var result: Result<Any?> = Result.success(null)
    var label = 0
    var holder: AsyncProcessor? = null
    var arg1: Any? = null
    var arg2: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = (label or Int.MIN_VALUE)
        return owner.runCatchingCancel(null, null, this)
    }
}
