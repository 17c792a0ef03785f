package unnamed

import kotlin.jvm.internal.Lambda

// Builds the cancellation handler for the given arguments; [mode] picks which owner it serves.
class ResultMapperLambda(private val mode: Int, private val owner: Any) :
    Lambda<Any?>(3),
    Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(channel: Any?, deferred: Any?, completionHandler: Any?): Any? {
        ArgumentChecks.check(channel)
        return when (mode) {
            0 -> CompletionHandlerLambda(0, completionHandler, owner as BufferedChannel<Any?>)
            else -> CompletionHandlerLambda(owner as ReleaseTarget, deferred)
        }
    }
}
