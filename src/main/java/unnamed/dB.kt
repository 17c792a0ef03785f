package unnamed

import com.google.firebase.sessions.api.SessionSubscriber
import java.io.IOException
import java.util.Objects

class dB(@JvmField val i: String) : suspend (CoroutineScope) -> Unit {
    constructor(i: String, completion: kotlin.coroutines.Continuation<*>?) : this(i)
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(p1: CoroutineScope) {
        val values = Ej.a.b().values as Iterable<ec>
        for (ec1 in values) {
            val b = SessionDetails(i)
            Objects.toString(b)
            val b1 = ec1.b
            // Holding b1's lock keeps the k comparison, the file creation and the k update
            // together.
            synchronized(b1) {
                if (!Objects.equals(b1.k as String?, i)) {
                    val i1 = b1.i as ij
                    val j = b1.j as String?
                    if (j != null) {
                        try {
                            // This creates a marker file "aqs.<i>". I/O failures are ignored, and
                            // k is updated anyway.
                            i1.c(j, "aqs.$i").createNewFile()
                        } catch (e: IOException) {
                        }
                    }
                    b1.k = i
                }
            }
            SessionSubscriber.Name.CRASHLYTICS.toString()
        }
    }
}
