/*
 * A cancellation exception tied to a job, with equality based on message, job and cause.
 */
package unnamed

import java.util.concurrent.CancellationException

/**
 * Cancellation that carries the cancelled [job]; no stack trace is captured.
 */
public class JobCancellationException(
    message: String?,
    cause: Throwable?,
    @JvmField
    @Transient
    public val job: JobElement
) : CancellationException(message) {

    init {
        // The superclass constructor takes only a message, so a non-null cause is attached
        // afterwards.
        cause?.let { (this as java.lang.Throwable).initCause(it) }
    }

    override fun equals(other: Any?): Boolean =
        other === this ||
            other is JobCancellationException &&
            other.message == message &&
            other.job == job &&
            other.cause == cause

    override fun fillInStackTrace(): Throwable {
        stackTrace = emptyArray()
        return this
    }

    /**
     * This matches equals, and a null cause contributes 0 through Kotlin's nullable hashCode.
     */
    override fun hashCode(): Int =
        ((message!!.hashCode() * 31) + job.hashCode()) * 31 + cause.hashCode()

    override fun toString(): String =
        "${super.toString()}; job=$job"
}
