/*
 * Pairs a Mutex with an optional SessionSubscriber and gives the pair value equality over both
 * fields.
 */
package unnamed

import com.google.firebase.sessions.api.SessionSubscriber
import kotlinx.coroutines.sync.Mutex

class Dependency(mutex: Mutex) {
    val mutex: Mutex = mutex
    var subscriber: SessionSubscriber? = null
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Dependency) return false

        if (mutex != other.mutex) return false
        if (subscriber != other.subscriber) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mutex.hashCode()
        // A null subscriber adds 0, so a Dependency without one hashes to 31 times the mutex's
        // hash; assigning subscriber later changes the hash.
        result = 31 * result + (subscriber?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Dependency(mutex=$mutex, subscriber=$subscriber)"
    }
}
