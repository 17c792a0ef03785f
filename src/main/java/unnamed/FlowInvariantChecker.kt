/*
 * Folds over the elements of an emission's coroutine context, counting those that match the
 * holder's collect context and rejecting emissions made from a different job. For the job element
 * it climbs the parent chain through scoped coroutines and throws if that walk does not end at the
 * collecting job. Any other element adds one when it is the identical instance found in the
 * collect context, and otherwise the result becomes Int.MIN_VALUE.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class FlowInvariantChecker(val holder: CollectContextHolder) :
    Function2<Int, CoroutineContext.Element, Int> {
    override fun invoke(count: Int, element: CoroutineContext.Element): Int {
        val key = element.key
        val collectElement = holder.collectContext.get(key)
        if (key === JobKey.KEY) {
            // Invariant check
            val collectJob = collectElement as JobElement?
            var emissionParentJob: JobElement? = element as JobElement
            // Walks up the parents until the collecting job or a non-scoped job is reached
            while (emissionParentJob != null) {
                // The walk stops at the collecting job or at the first job that is not a
                // ResumableCoroutine. Otherwise it reads the parent handle through JobBase's
                // atomic updater, and a null handle ends the walk with null.
                if (emissionParentJob === collectJob || emissionParentJob !is ResumableCoroutine) break
                val parentHandle =
                    JobBase.parentHandleUpdater.get(emissionParentJob as JobBase) as JobHandle?
                emissionParentJob = parentHandle?.parent
            }
            // A job is counted only when the collect context has one. With no collecting job, a
            // walk that ends at null passes without changing the count.
            return if (emissionParentJob !== collectJob) {
                throw IllegalStateException(
                    "Flow invariant is violated:\n" +
                            "\t\tEmission from another coroutine is detected.\n" +
                            "\t\tChild of $emissionParentJob, expected child of $collectJob.\n" +
                            "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                            "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                )
            } else {
                (if (collectJob == null) count else count + 1)
            }
        }
        // Nothing interesting, checking that there is only our single collector in the context
        return if (element !== collectElement) {
            Int.MIN_VALUE
        } else (count + 1)
    }
}
