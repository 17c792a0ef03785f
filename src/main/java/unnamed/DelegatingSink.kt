/*
 * Forwards every Sink operation (timeout, write, flush and close) unchanged to the wrapped
 * delegate, so a subclass overrides only the calls it needs to intercept.
 */
package unnamed

abstract class DelegatingSink(@get:JvmName("delegate") val delegate: Sink) :
    Sink {
    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "delegate"),
        level = DeprecationLevel.ERROR,
    )
    /**
     * The ERROR deprecation makes Kotlin callers fail to compile, while this JVM name keeps the
     * old accessor reachable from Java.
     */
    @JvmName("-deprecated_delegate")
    fun deprecatedDelegate(): Sink {
        return delegate
    }

    override fun timeout(): Timeout {
        return delegate.timeout()
    }

    override fun write(source: Buffer, byteCount: Long) {
        delegate.write(source, byteCount)
    }

    override fun flush() {
        delegate.flush()
    }

    override fun close() {
        delegate.close()
    }

    override fun toString(): String {
        return this.javaClass.simpleName + "(" + delegate + ")"
    }
}
