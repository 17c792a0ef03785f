/*
 * Holds a session id; equality, hash and text form all come from that id alone, so two instances
 * with equal ids are equal.
 */
package unnamed

class SessionDetails(private val sessionId: String) {

    override fun toString(): String {
        return "SessionDetails(sessionId=$sessionId)"
    }

    override fun hashCode(): Int {
        return sessionId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionDetails) return false

        if (sessionId != other.sessionId) return false

        return true
    }
}
