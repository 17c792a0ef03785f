package unnamed

import java.util.concurrent.TimeUnit

/**
 * Returns null when the caller should check again, head when the pool stayed empty for the full
 * idle timeout, or an expired entry unlinked from the list. Condition.await requires the caller to
 * hold its lock.
 */
@Throws(InterruptedException::class)
fun awaitNextEntry(): IdleConnection? {
        var entry = IdleConnection.head!!.next

        // If there are no entries, wait and check again when we wake.
        if (entry == null) {
            val waitStartNanos = System.nanoTime()
            IdleConnection.condition.await(IdleConnection.IDLE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)

            return if (IdleConnection.head!!.next == null && System.nanoTime() - waitStartNanos >= IdleConnection.IDLE_TIMEOUT_NANOS) {
                IdleConnection.head // The pool has been idle for the full keep-alive duration.
            } else {
                null // Otherwise, check again.
            }
        }

        val nowNanos = System.nanoTime()

        // Wait until the soonest keep-alive expires.
        val waitNanos = IdleConnection.remainingNanos(entry, nowNanos)
        if (waitNanos > 0) {
            IdleConnection.condition.await(waitNanos, TimeUnit.NANOSECONDS)
            return null
        }

        // Remove the entry.
        IdleConnection.head!!.next = entry!!.next
        entry.next = null
        return entry
    }
