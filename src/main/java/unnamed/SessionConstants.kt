package unnamed

object SessionConstants {

    /** Key for the session id. */
    @JvmField
    val SESSION_ID_KEY = NameKey("session_id")
}
