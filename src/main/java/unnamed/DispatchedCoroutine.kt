/*
 * Resumes a coroutine under a lock-free decision kept in _decision, where 0 means undecided.
 * Completion and resume both go through afterResume, which either claims the decision as 2 or,
 * when it is already 1, dispatches the result through the intercepted continuation.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.jvm.Volatile

class DispatchedCoroutine(
    context: CoroutineContext,
    impl: Continuation<Any?>
) : ResumableCoroutine(context, impl) {

    @Volatile
    private var _decision = 0

    override fun afterCompletion(o: Any?) {
        afterResume(o)
    }

    override fun afterResume(o: Any?) {
        while (true) { // lock-free loop on decision
            val decision = decisionUpdater.get(this)
            if (decision != 0) {
                if (decision != 1) {
                    throw IllegalStateException("Already resumed")
                }
                DispatchedResume.resumeCancellableWith(completion.intercepted(), ResultWrapper.toResult(o), null)
                return
            }
            // A failed compare-and-set means the value changed concurrently, so the loop reads it
            // again.
            if (decisionUpdater.compareAndSet(this, 0, 2)) return
        }
    }

    companion object {
        /**
         * The updater finds _decision by name and needs it to be a volatile int, so renaming or
         * retyping the field breaks class initialization.
         */
        @JvmField
        val decisionUpdater: AtomicIntegerFieldUpdater<DispatchedCoroutine> = AtomicIntegerFieldUpdater.newUpdater(DispatchedCoroutine::class.java, "_decision")
    }
}
