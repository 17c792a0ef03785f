// Stand-in: internals of libraries not pinned down (lifecycle-aware components, forwarders, trackers, coroutine-state owners) that the tree's copies call.
package unnamed

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import org.chromium.support_lib_boundary.DropDataContentProviderBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation


interface DisposableComponent { fun dispose() }
interface StartAwareComponent { var started: Boolean }
interface AndroidIdProvider { val context: Context }
interface ConnectivityMonitor { val connected: AtomicBoolean }
interface EventHolder { val listener: Any? }
interface ValueSource { val currentValue: Any? }

interface ValueObserver {
    val key: Any?
    var lastValue: Any?
    fun dispatch(key: Any?, value: Any?)
}

interface BundleForwarder {
    val delegate: Receiver
    fun interface Receiver { fun deliver(bundle: Bundle?) }
}

interface SuccessListener { fun onSuccess(obj: Any?) }
interface SuccessBinding { val owner: Any? }

interface BoundOwner {
    val controller: Controller
    fun interface Controller { fun notifyChanged() }
}

/** androidx.webkit's WebViewProviderFactory as the tree's adapter names it. */
interface ProviderInterface {
    fun createWebView(view: WebView?): WebViewProviderBoundaryInterface?
    fun getDropDataProvider(): DropDataContentProviderBoundaryInterface?
    fun getFeatures(): Array<String>?
    fun getStatics(): StaticsBoundaryInterface?
}

// Owners of the tree's state-machine continuations: each call re-enters the owner with the continuation.
abstract class AsyncJob {
    abstract fun execute(arg: Any?, cont: Continuation<Any?>): Any?
    companion object {
        @JvmStatic fun execute(job: AsyncJob, arg: Any?, cont: Continuation<Any?>): Any? = job.execute(arg, cont)
    }
}

interface AsyncProcessor { fun runCatchingCancel(first: Any?, second: Any?, cont: Continuation<Any?>): Any? }
interface CoroutineRunner { fun runStateMachine(cont: Continuation<Any?>): Any? }
