/*
 * Hands a scoped coroutine's final state back to the caller's completion after converting it with
 * ResultWrapper.toResult. afterCompletion resumes through the intercepted continuation with
 * cancellable dispatch, while afterResume calls completion.resumeWith directly. callerFrame
 * exposes completion to stack-trace walking.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

open class ResumableCoroutine(context: CoroutineContext, val completion: Continuation<Any?>) : CoroutineBase(context, true), CoroutineStackFrame {
    final override val callerFrame: CoroutineStackFrame? get() = completion as? CoroutineStackFrame
    final override fun getStackTraceElement(): StackTraceElement? = null
    final override fun isScopedCoroutine(): Boolean = true

    override fun afterCompletion(state: Any?) {
        DispatchedResume.resumeCancellableWith(completion.intercepted(), ResultWrapper.toResult(state), null)
    }

    override fun afterResume(state: Any?) {
        completion.resumeWith(ResultWrapper.toResult(state))
    }
}
