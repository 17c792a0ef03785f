/*
 * Lets one coroutine wait until the state leaves the NO_WAITERS marker: await puts a suspender
 * into that slot by compare-and-set, or resumes at once when some other value is already there.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class Signal : SignalBase() {

    @Volatile
    private var _state: Any? = StateSymbols.NO_WAITERS

    // Parks the caller in place of the idle marker; resumes at once when the state has already moved on.
    suspend fun await() {
        return suspendCoroutineUninterceptedOrReturn sc@ { cont ->
            val c = CoroutineSuspender(1, cont.intercepted())
            c.initCancellability()
            val idle = StateSymbols.NO_WAITERS
            while (true) {
                // The loop repeats only when the CAS fails but the state then reads as idle again,
                // so it changed and came back between the two reads.
                if (stateUpdater.compareAndSet(this, idle, c)) break
                if (stateUpdater.get(this) !== idle) {
                    c.resumeWith(Result.success(Unit))
                    break
                }
            }
            val r = c.getResult()
            // COROUTINE_SUSPENDED means the suspender is parked; otherwise it has already resumed
            // and Unit is returned directly.
            if (r === COROUTINE_SUSPENDED) r else Unit
        }
    }

    companion object {
        @JvmField
        val stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(Signal::class.java, Any::class.java, "_state")
    }
}
