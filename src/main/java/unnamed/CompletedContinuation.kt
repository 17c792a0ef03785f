/*
 * Immutable record of a continuation's result, optional cancellation handlers and cause.
 */
package unnamed

data class CompletedContinuation(val result: Any?, val cancelHandler: CancelCallback? = null, val onCancellation: ((Throwable?) -> kotlin.Unit)? = null, val idempotentResume: Any? = null, val cancelCause: Throwable? = null)
