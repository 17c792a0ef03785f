package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

@JvmField
val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS", 6)

@JvmField
val countAll = ThreadContextFolds.countAll

@JvmField
val findOne = ThreadContextFolds.findOne

@JvmField
val updateState = ThreadContextFolds.updateState

fun restoreThreadContext(context: CoroutineContext, o: Any?) {
    // NO_THREAD_ELEMENTS means no thread elements were captured, so there is nothing to restore.
    if (o === NO_THREAD_ELEMENTS) {
        return
    }
    if (o !is ThreadState) {
        val element = context.fold(null, findOne)
        (element as ThreadContextElement<Any?>).restoreThreadContext(context, o)
        return
    }
    val elements = o.elements
    val last = elements.size - 1
    // The elements are restored last to first, each with the value it saved.
    for (i in last downTo 0) {
        elements[i]!!.restoreThreadContext(context, o.values[i])
    }
}

fun updateThreadContext(context: CoroutineContext, o: Any?): Any? {
    val zero: Any = 0
    var state = o
    // A null state is counted by folding from 0. A count of zero returns NO_THREAD_ELEMENTS.
    if (state == null) {
        state = context.fold(zero, countAll)
    }
    val result: Any?
    if (state === zero) {
        result = NO_THREAD_ELEMENTS
    } else {
        if (state !is Int) {
            return (state as ThreadContextElement<Any?>).updateThreadContext(context)
        }
        // A non-zero count and the context seed a ThreadState, which is passed through the fold
        // with updateState and returned.
        result = context.fold(ThreadState(state, context), updateState)
    }
    return result
}
