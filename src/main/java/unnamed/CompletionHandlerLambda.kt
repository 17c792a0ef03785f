/*
 * A single Function1 object whose behaviour depends on kind. Kind 0 passes a value to a channel's
 * undelivered-element callback, kind 1 copies a Deferred's outcome into a FutureCompleter's
 * future, and every other kind calls release on a ReleaseTarget. The three-argument constructor
 * takes kind explicitly, while the ReleaseTarget constructor always picks kind 2. invoke always
 * returns Unit.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Deferred

class CompletionHandlerLambda : Lambda<Any?>, Function1<Any?, Any?> {

    @JvmField val kind: Int
    @JvmField val state: Any?
    @JvmField val handle: Any?

    constructor(kind: Int, state: Any?, handle: Any?) : super(1) {
        this.kind = kind
        this.state = state
        this.handle = handle
    }

    constructor(target: ReleaseTarget, state: Any?) : super(1) {
        kind = 2
        handle = target
        this.state = state
    }

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                // CLOSED marks a receive that produced no element, so nothing is reported as
                // undelivered.
                if (state !== ChannelSymbols.CLOSED) {
                    val onUndelivered = (handle as BufferedChannel<*>).onUndeliveredElement
                    onUndelivered?.invoke(state)
                }
                return Unit
            }
            1 -> {
                val cause = o as Throwable?
                val completer = state as FutureCompleter

                // The invoke argument is the completion cause: null means success, a
                // CancellationException cancels the future, and any other throwable fails it.
                if (cause != null) {
                    if (cause is CancellationException) {
                        // attemptedSetting is set even when the future is already gone.
                        completer.attemptedSetting = true
                        val future = completer.future ?: return Unit
                        if (future.delegate.cancel(true)) {
                            // In each branch, once the future accepts the outcome, tag, future and
                            // cancellationSource are dropped so the completer holds no references.
                            completer.tag = null
                            completer.future = null
                            completer.cancellationSource = null
                        }
                    } else {
                        completer.attemptedSetting = true
                        val future = completer.future ?: return Unit
                        if (future.delegate.setException(cause)) {
                            completer.tag = null
                            completer.future = null
                            completer.cancellationSource = null
                        }
                    }
                } else {
                    // The success path reads the already-completed value from handle, which must
                    // be the Deferred.
                    val value = (handle as Deferred<*>).getCompleted()
                    completer.attemptedSetting = true
                    val future = completer.future ?: return Unit

                    if (future.delegate.set(value)) {
                        completer.tag = null
                        completer.future = null
                        completer.cancellationSource = null
                    }
                }

                return Unit
            }
            else -> {
                (handle as ReleaseTarget).release(state)
                return Unit
            }
        }
    }
}
