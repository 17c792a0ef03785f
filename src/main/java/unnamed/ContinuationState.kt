/*
 * Keeps a CoroutineRunner's suspended state: its label, a saved Mutex, and saved and resumed
 * results. On resumption, invokeSuspend stores the raw result, sets label's sign bit and re-enters
 * owner.runStateMachine with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

internal class ContinuationState(val owner: CoroutineRunner, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var label = 0
    var savedState: Mutex? = null
    var savedResult: Any? = null
    var suspendResult: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Guarda o valor bruto do Result, como a maquina de estados espera
        suspendResult = result.value
        label = label or Int.MIN_VALUE
        return owner.runStateMachine(this)
    }
}
