/*
 * Resumes a continuation with a job's final state. A state that holds an exception becomes a
 * failure Result; otherwise the state becomes a success carrying its value. In delegate mode the
 * result goes to the dispatched continuation's delegate, with its thread context applied for the
 * duration of the call; otherwise the continuation is resumed directly.
 */
package unnamed

import kotlin.coroutines.Continuation

/**
 * Returns true for modes 1 and 2 and false for every other value.
 */
fun Int.isCancellableMode(): Boolean =
    this == 1 || this == 2

@Suppress("UNCHECKED_CAST")
fun SuspendedJob.dispatch(continuation: Continuation<Any?>, delegateMode: Boolean) {
    val result = takeState()
    val cause = exceptionOfState(result)
    val outcome = if (cause != null) Result.failure(cause) else Result.success(getValue(result))
    when {
        delegateMode -> {
            // Resume in place, with the delegate's thread context applied for the call
            val dispatched = continuation as DispatchedContinuation<Any?>
            val delegate = dispatched.delegate
            val context = delegate.context
            val oldState = updateThreadContext(context, dispatched.countOrElement)
            // An undispatched-completion record is created only when updating the thread context
            // returned a previous state other than NO_THREAD_ELEMENTS.
            val completion = if (oldState !== NO_THREAD_ELEMENTS) {
                CoroutineContexts.updateUndispatchedCompletion(delegate, context, oldState)
            } else {
                null
            }
            try {
                dispatched.delegate.resumeWith(outcome)
            } finally {
                // The finally block restores the old context even when resumeWith throws, unless a
                // completion record exists and clearThreadContext returns false.
                if (completion == null || completion.clearThreadContext()) {
                    restoreThreadContext(context, oldState)
                }
            }
        }
        else -> continuation.resumeWith(outcome)
    }
}
