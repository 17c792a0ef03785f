/*
 * Callable reference to FlowCollector.emit as a three-argument suspend function: invoke casts the
 * collector and continuation and calls emit with the value. The shared INSTANCE carries arity 3,
 * the owner class, name and JVM signature describing the reference.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.FunctionReferenceImpl

class EmitFunction(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), Function3<Any?, Any?, Any?, Any?>, SuspendFunction {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(collector: Any?, value: Any?, continuation: Any?): Any? {
        return (collector as FlowCollector).emit(value, continuation as Continuation<Any?>)
    }

    companion object {
        @JvmField
        val INSTANCE = EmitFunction(3, FlowCollector::class.java, "emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0)
    }
}
