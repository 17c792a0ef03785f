/*
 * Runs ObjectPool's acquire and release under one private lock, so calls from several threads
 * never interleave.
 */
package unnamed

internal class SynchronizedPool(maxPoolSize: Int) : ObjectPool(maxPoolSize) {
    private val lock: Any = Any()

    override fun release(instance: Any): Boolean {
        synchronized(lock) {
            return super.release(instance)
        }
    }

    override fun acquire(): Any? {
        synchronized(lock) {
            return super.acquire()
        }
    }
}
