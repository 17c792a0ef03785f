@file:JvmName("dF")

package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

@JvmField
val a = ih("NO_THREAD_ELEMENTS", 6)

@JvmField
val b = aF.c

@JvmField
val c = bF.c

@JvmField
val d = cF.c

fun a(context: CoroutineContext, o: Any?) {
    // a means no thread elements were captured, so there is nothing to restore.
    if (o === a) {
        return
    }
    if (o !is gF) {
        val element = context.fold(null, c)
        (zo.x(element!!) as ThreadContextElement<Any?>).restoreThreadContext(context, o)
        return
    }
    val elements = o.c
    val last = elements.size - 1
    // The elements are restored last to first, each with the value it saved.
    for (i in last downTo 0) {
        elements[i]!!.restoreThreadContext(context, o.b[i])
    }
}

fun b(context: CoroutineContext, o: Any?): Any? {
    val zero: Any = 0
    var state = o
    // A null state is counted by folding from 0. A count of zero returns a.
    if (state == null) {
        state = context.fold(zero, b)
    }
    val result: Any?
    if (state === zero) {
        result = a
    } else {
        if (state !is Int) {
            return (zo.x(state) as ThreadContextElement<Any?>).updateThreadContext(context)
        }
        // A non-zero count and the context seed a gF, which is passed through the fold with d and
        // returned.
        result = context.fold(gF(state, context), d)
    }
    return result
}
