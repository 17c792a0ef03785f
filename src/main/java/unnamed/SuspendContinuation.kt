/*
 * Keeps the locals of DataStoreFiles.process across suspension as a ContinuationImpl, which the
 * suppressions allow it to extend. On resume, invokeSuspend stores the result, sets the sign bit
 * of label and calls owner.process again with itself, so that call can pick up the saved fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import java.io.Serializable
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state for [DataStoreFiles.process].
 */
class SuspendContinuation(
    val owner: DataStoreFiles,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var delegate: DataStoreFiles? = null
    var pendingValue: Any? = null
    var pendingSerializable: Serializable? = null
    var pendingObject: Any? = null
    var stage: PipelineStage? = null
    var iterator: Iterator<*>? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Marks the continuation as being resumed
        label = label or Integer.MIN_VALUE
        return owner.process(this)
    }
}
