/*
 * Carries a suspended DataStoreFiles.update call across a suspension: its fields keep the saved
 * argument, action and store, and on resume it stores the result, sets label's sign bit and
 * re-enters update with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DataStoreUpdateContinuation(
    val owner: DataStoreFiles,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var savedArg: Any? = null
    var savedAction: StoreAction? = null
    var savedStore: DataStoreFiles? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        return DataStoreFiles.update(owner, null, this)
    }
}
