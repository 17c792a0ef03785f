package unnamed

class Dependency(mutex: SuspendStateImpl) {
    /**
     * Stored under the wider SuspendState type, though the constructor requires SuspendStateImpl.
     */
    val mutex: SuspendState = mutex
    var subscriber: CacheEntry? = null
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Dependency) return false

        if (mutex != other.mutex) return false
        // Two null subscribers count as equal; hashCode uses 0 for a null subscriber to stay
        // consistent with this.
        if (subscriber != other.subscriber) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mutex.hashCode()
        result = 31 * result + (subscriber?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Dependency(mutex=$mutex, subscriber=$subscriber)"
    }
}
