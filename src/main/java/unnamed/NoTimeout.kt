package unnamed

import java.util.concurrent.TimeUnit

// A timeout that never expires and ignores any deadline set on it.
internal class NoTimeout : Timeout() {
    /**
     * The deadline is ignored and the same instance is returned.
     */
    override fun deadlineNanoTime(deadlineNanoTime: Long): Timeout = this

    /**
     * Never throws, so no operation is ever cut short.
     */
    override fun throwIfReached() {
    }

    override fun timeout(timeout: Long, unit: TimeUnit): Timeout = this
}
