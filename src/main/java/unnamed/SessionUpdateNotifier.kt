/*
 * For every ec value from Ej.a.b(), stores the given session id in its b.k. When b.j is set, it
 * first creates a marker file through b.i.c. Objects whose k already equals the id are left
 * untouched.
 */
package unnamed

import com.google.firebase.sessions.api.SessionSubscriber
import kotlinx.coroutines.CoroutineScope
import java.io.IOException
import java.util.Objects

class SessionUpdateNotifier(@JvmField val sessionId: String) : suspend (CoroutineScope) -> Unit {
    /**
     * The continuation argument is ignored, so this builds the same object as the one-argument
     * constructor.
     */
    constructor(sessionId: String, completion: kotlin.coroutines.Continuation<*>?) : this(sessionId)
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(p1: CoroutineScope) {
        val values = Ej.a.b().values as Iterable<ec>
        for (ec1 in values) {
            val b = SessionDetails(sessionId)
            Objects.toString(b)
            val b1 = ec1.b
            // Comparing k, creating the marker and assigning k all hold b1's monitor, so
            // concurrent runs with one session id create the marker at most once per object.
            synchronized(b1) {
                if (!Objects.equals(b1.k as String?, sessionId)) {
                    val i1 = b1.i as ij
                    val j = b1.j as String?
                    if (j != null) {
                        try {
                            // This creates a marker file "aqs.<sessionId>". I/O failures are ignored,
                            // and k is updated anyway.
                            i1.c(j, "aqs.$sessionId").createNewFile()
                        } catch (e: IOException) {
                        }
                    }
                    // k is set even when j is null and no marker was made.
                    b1.k = sessionId
                }
            }
            SessionSubscriber.Name.CRASHLYTICS.toString()
        }
    }
}
