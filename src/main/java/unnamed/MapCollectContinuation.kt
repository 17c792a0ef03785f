/*
 * Keeps the state of a suspended CacheRegistry.processEntries call (the map being walked, the
 * result map, iterator, current key and value, a LogSink and a Mutex) and re-enters processEntries
 * with itself on resume.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

class MapCollectContinuation(
    val owner: CacheRegistry,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var map: Map<*, *>? = null
    var resultMap: Map<*, *>? = null
    var iterator: Iterator<*>? = null
    var savedKey: Any? = null
    var savedValue: Any? = null
    var label: Int = 0
    var holder: LogSink? = null
    var mutex: Mutex? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // The resume result goes into savedValue, since there is no separate result field.
        this.savedValue = result
        this.label = this.label or Integer.MIN_VALUE
        return owner.processEntries(this)
    }
}
