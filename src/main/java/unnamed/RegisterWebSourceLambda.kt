/*
 * Suspend lambda that calls registerWebSource on the owner's measurement manager and completes
 * with Unit. invoke makes a fresh instance through create and starts it. invokeSuspend is a
 * two-step state machine: label 0 makes the call and label 1 handles the resume.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

internal class RegisterWebSourceLambda(@JvmField val owner: MeasurementDataSource, continuation: Continuation<Any?>?) :
    SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    @JvmField var label: Int = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return RegisterWebSourceLambda(
            owner,
            completion as Continuation<Any?>
        ) as Continuation<Unit>
    }

    override fun invoke(scope: Any?, continuation: Any?): Any? {
        return (create(scope as CoroutineScope, continuation as Continuation<*>) as RegisterWebSourceLambda)
            .invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.getOrThrow()
                val manager = owner.measurementManager
                // label is advanced before the call, so if the call suspends, the resume enters
                // the label 1 branch.
                label = 1

                if (manager.registerWebSource(null, this) === coroutineSuspended) {
                    return coroutineSuspended
                }
            }
            // A failed registration is rethrown here on resume; any other label means resume came
            // before invoke.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
