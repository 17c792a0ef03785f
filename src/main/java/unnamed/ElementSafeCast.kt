/*
 * A singleton one-argument function that returns its argument when it is an fi context element,
 * and null otherwise.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda

class ElementSafeCast(i: Int) : Lambda<Any?>(i), Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        // A non-null argument that is not an Element throws ClassCastException here.
        val element = o as CoroutineContext.Element?
        return if (element is fi) element else null
    }

    companion object {
        @JvmField
        val INSTANCE = ElementSafeCast(1)
    }
}
