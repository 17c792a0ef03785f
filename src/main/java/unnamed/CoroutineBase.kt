/*
 * Coroutine that serves as both its own Job and its own completion continuation. Construction
 * links it to the parent job found under JobKey.KEY and builds its context from the parent context
 * plus itself. startWith launches a block with this object as the completion, and resumeWith turns
 * the block's outcome into the job's final state through makeCompletingOnce.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.startCoroutine
import kotlinx.coroutines.CoroutineScope

abstract class CoroutineBase(

    parentContext: CoroutineContext,
    active: Boolean

) : JobBase(active),

    Continuation<Any?>,
    CoroutineScope {

    final override val context: CoroutineContext

    init {
        initParentJob(parentContext[JobKey.KEY] as JobElement?)
        // Built only after initParentJob has run; the context carries this object itself, so code
        // running in it finds this coroutine there.
        context = parentContext + this
    }

    final override val coroutineContext: CoroutineContext
        get() = context

    final override fun nameString(): String = super.nameString()

    final override val isActive: Boolean
        get() = super.isActive

    final override fun resumeWith(result: Result<Any?>) {

        // A failure becomes CompletedExceptionally with its handled flag false; a success passes
        // its value through, including null.
        val payload =
            result.exceptionOrNull().let {

                if (it != null)
                    CompletedExceptionally(it, false)
                else
                    result.getOrNull()

            }

        val state = makeCompletingOnce(payload)
        // When completion has to wait for children, they finish it later, so afterResume runs only
        // once a final state is reached.
        if (state ===
            CoroutineSingletons.COMPLETING_WAITING_CHILDREN)
            return

        afterResume(state)
    }

    final override fun handleException(exception: Throwable) {

        CoroutineExceptions.handleCoroutineException(
            context,
            exception
        )

    }

    final override fun cancelledMessage(): String =
        javaClass.simpleName + " was cancelled"

    final override fun onCompleted(state: Any?) {

        if (state is CompletedExceptionally) {

            state.cause

            CompletedExceptionally.HANDLED.get(state)
        }
    }

    fun startWith(

        mode: Int,
        receiver: CoroutineBase,
        block: suspend CoroutineBase.() -> Any?

    ) {

        // Mode index 0 starts the block cancellably, 1 starts nothing, 2 starts it through
        // startCoroutine, and 3 runs it directly on the calling thread; any other index throws.
        when (ValueMappers.ordinalIndex(mode)) {

            0 -> CoroutineStarter.startCancellable(
                block,
                receiver,
                this
            )

            1 -> { }

            2 -> block.startCoroutine(
                receiver,
                this
            )

            3 -> {

                val continuation =
                    probeCoroutineCreated(this)

                val result = try {

                    // The coroutine's thread context is swapped in for the direct call and
                    // restored in finally, even when the block throws.
                    val updated =
                        updateThreadContext(
                            context,
                            null
                        )

                    try {

                        @Suppress("UNCHECKED_CAST")
                        (block as Function2<CoroutineBase, Continuation<Any?>, Any?>)
                            .invoke(receiver, continuation)

                    } finally {

                        restoreThreadContext(
                            context,
                            updated
                        )

                    }

                } catch (e: Throwable) {

                    // A throw from the block fails the coroutine immediately.
                    continuation.resumeWith(
                        Result.failure(e)
                    )
                    return
                }

                // A suspended block resumes the continuation itself later; otherwise its return
                // value completes the coroutine now.
                if (
                    result !==
                    COROUTINE_SUSPENDED
                )

                    continuation.resumeWith(
                        Result.success(result)
                    )
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
