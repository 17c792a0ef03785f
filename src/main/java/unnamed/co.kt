package unnamed

import java.util.concurrent.CancellationException

/**
 * Cancellation that carries the cancelled job [c]; no stack trace is captured.
 */
public class co(
    message: String?,
    cause: Throwable?,
    @JvmField
    @Transient
    public val c: bo
) : CancellationException(message) {

    init {
        // The superclass takes only a message, so a non-null cause is attached afterwards.
        cause?.let { (this as java.lang.Throwable).initCause(it) }
    }

    override fun equals(other: Any?): Boolean =
        other === this ||
            other is co &&
            other.message == message &&
            other.c == c &&
            other.cause == cause

    /**
     * An empty trace is stored instead of walking the stack, so creating this cancellation stays
     * cheap.
     */
    override fun fillInStackTrace(): Throwable {
        stackTrace = emptyArray()
        return this
    }

    override fun hashCode(): Int =
        ((message!!.hashCode() * 31) + c.hashCode()) * 31 + cause.hashCode()

    override fun toString(): String =
        "${super.toString()}; job=$c"
}
