/*
 * Holds the suspended state of AsyncJob.execute. On resumption, invokeSuspend stores the outcome
 * in result, sets the sign bit of label while keeping its low bits, and calls execute again with
 * itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation for [AsyncJob.execute]. */
internal class AsyncJobContinuation(
    val owner: AsyncJob,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var result: Result<Any?> = Result.success(null)
    var label = 0
    var holder: AsyncJob? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = (label or Int.MIN_VALUE)
        return AsyncJob.execute(owner, null, this)
    }
}
