// Stand-in: renamed guava / androidx.concurrent / gms future shapes that the tree's copies call.
package unnamed

import androidx.concurrent.futures.ResolvableFuture
import com.google.common.util.concurrent.ListenableFuture


/** A ListenableFuture under the ads futures name; of() adapts any ListenableFuture. */
interface TopicsResult : ListenableFuture<Any?> {
    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmStatic fun of(future: ListenableFuture<*>): TopicsResult =
            future as? TopicsResult ?: ForwardingTopicsResult(future as ListenableFuture<Any?>)
    }
}

private class ForwardingTopicsResult(future: ListenableFuture<Any?>) : TopicsResult, ListenableFuture<Any?> by future

interface FailureAwareFuture { fun tryGetFailure(): Throwable? }

/** CallbackToFutureAdapter.Completer's fields; future.delegate is the future handed out. */
open class FutureCompleter {
    @JvmField var tag: Any? = null
    @JvmField var future: Resolvable? = Resolvable()
    @JvmField var cancellationSource: ResolvableFuture<Void>? = ResolvableFuture.create()
    @JvmField var attemptedSetting = false

    class Resolvable(@JvmField val delegate: ResolvableFuture<Any?> = ResolvableFuture.create())
}

// The media3 session future transform (Futures.transformAsync) that TaskRunnable2 and DownloadProgressCallback implement.
interface ResultMapper : com.google.common.util.concurrent.AsyncFunction<Any?, Any?>
