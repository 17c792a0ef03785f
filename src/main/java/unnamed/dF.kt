@file:JvmName("dF")

package unnamed

import kotlin.coroutines.CoroutineContext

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
        zo.x(element!!)
        throw NullPointerException()
    }
    val elements = o.c
    val last = elements.size - 1
    if (last >= 0) {
        elements[last]
        // restoring an element is not possible here and always fails
        throw NullPointerException()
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
            zo.x(state)
            throw NullPointerException()
        }
        // A non-zero count and the context seed a gF, which is passed through the fold with d and
        // returned.
        result = context.fold(gF(state, context), d)
    }
    return result
}
