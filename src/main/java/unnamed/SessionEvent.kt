/*
 * Session event value whose type is fixed at SESSION_START, so equality compares only sessionData
 * and applicationInfo.
 */
package unnamed

// The event type is always SESSION_START.
class SessionEvent(val sessionData: SessionInfo, val applicationInfo: ApplicationInfo) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionEvent) return false

        if (this.sessionData != other.sessionData) return false
        if (this.applicationInfo != other.applicationInfo) return false
        return true
    }

    override fun hashCode(): Int {
        // Seeding the hash with the constant type gives it the usual three-field form but adds
        // nothing that tells instances apart.
        var result: Int = SessionEventType.SESSION_START.hashCode()
        result = 31 * result + sessionData.hashCode()
        result = 31 * result + applicationInfo.hashCode()
        return result
    }

    override fun toString(): String {
        return "SessionEvent(eventType=${SessionEventType.SESSION_START}, sessionData=$sessionData, applicationInfo=$applicationInfo)"
    }
}
