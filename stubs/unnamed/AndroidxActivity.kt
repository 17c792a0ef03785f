// Stand-in: renamed/obfuscated androidx.activity and lifecycle internals that the tree's copies call; real types where served.
package unnamed

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry

// androidx.activity: the real back-callback type (the app's BackPressHandler extends it).
typealias OnBackPressedCallback = androidx.activity.OnBackPressedCallback

/** The tree's copy of OnBackPressedDispatcher. */
open class OnBackPressedDispatcher(private val fallbackOnBackPressed: Runnable? = null) {
    @JvmField val onBackPressedCallbacks = ArrayDeque<OnBackPressedCallback>()
    @JvmField var inProgressCallback: OnBackPressedCallback? = null
    @JvmField var hasEnabledCallbacks = false
    fun onBackPressed() {
        val callback = onBackPressedCallbacks.lastOrNull { it.isEnabled }
        inProgressCallback = null
        if (callback != null) callback.handleOnBackPressed() else fallbackOnBackPressed?.run()
    }
    fun updateEnabledCallbacks() { hasEnabledCallbacks = onBackPressedCallbacks.any { it.isEnabled } }
}

/** The dispatcher's enabled-changed hook (Function0 handed to OnBackPressedCallback). */
class UpdateEnabledCallbacks(private val dispatcher: OnBackPressedDispatcher) : () -> Unit {
    override fun invoke() = dispatcher.updateEnabledCallbacks()
}

// OnBackPressedCallback's cancellables and enabledChangedCallback are internal to androidx.activity; the tree's copies use them.
var OnBackPressedCallback.enabledChangedCallback: (() -> Unit)?
    get() = androidx.activity.CallbackAccess.get(this)
    set(value) = androidx.activity.CallbackAccess.set(this, value)
fun OnBackPressedCallback.addCancellable(cancellable: Cancellable) = androidx.activity.CallbackAccess.add(this, cancellable)
fun OnBackPressedCallback.removeCancellable(cancellable: Cancellable) = androidx.activity.CallbackAccess.remove(this, cancellable)

// androidx.lifecycle: the real types.
typealias Event = Lifecycle.Event
typealias LifecycleEventObserver = androidx.lifecycle.LifecycleEventObserver
typealias LifecycleOwner = androidx.lifecycle.LifecycleOwner
typealias SavedStateProvider = androidx.savedstate.SavedStateRegistry.SavedStateProvider
typealias SavedStateRegistry = androidx.savedstate.SavedStateRegistry

fun Lifecycle.Event.targetState(): LifecycleState = LifecycleState.valueOf(targetState.name)

/** ProcessLifecycleOwner's counters as ReportFragment and the dispatch runnable reach them. */
interface ProcessLifecycleTracker {
    val registry: LifecycleRegistry
    var startedCounter: Int
    var resumedCount: Int
    var startedCount: Int
    var pauseSent: Boolean
    var stopSent: Boolean
    fun resume()
}

/** ReportFragment.dispatch(activity, event). */
fun dispatchLifecycle(activity: Activity?, event: Lifecycle.Event) {
    ((activity as? androidx.lifecycle.LifecycleOwner)?.lifecycle as? LifecycleRegistry)?.handleLifecycleEvent(event)
}

interface DefaultObserver : androidx.lifecycle.DefaultLifecycleObserver { val lifecycle: Lifecycle }
interface StartCallback { fun onStarted() }

/** ClassesInfoCache.CallbackInfo: handlers (methods) per event, invoked reflectively on the observer. */
open class HandlerInfo(@JvmField val handlersByEvent: Map<Lifecycle.Event, List<java.lang.reflect.Method>>) {
    companion object {
        @JvmStatic fun invokeHandlers(handlers: List<*>?, source: LifecycleOwner, event: Lifecycle.Event, target: Any) {
            handlers?.forEach {
                val method = it as java.lang.reflect.Method
                when (method.parameterTypes.size) {
                    0 -> method.invoke(target)
                    1 -> method.invoke(target, source)
                    else -> method.invoke(target, source, event)
                }
            }
        }
    }
}
open class HandlerInfoCache {
    @JvmField val cache = HashMap<Class<*>, HandlerInfo>()
    fun createInfo(type: Class<*>, declaredMethods: Array<java.lang.reflect.Method>?): HandlerInfo =
        throw UnsupportedOperationException("stand-in: lifecycle ClassesInfoCache")
    companion object { @JvmField val instance = HandlerInfoCache() }
}

/** Lifecycle's SavedStateHandlesProvider view of the handles ViewModel; PreferencesData is a type-only marker (datastore use too). */
interface PreferencesData
interface HandlesProvider { val handles: Map<String, SavedHandle> }
interface SavedHandle { val provider: SavedStateProvider }
fun getHandlesProvider(owner: PreferencesData): HandlesProvider =
    throw UnsupportedOperationException("stand-in: lifecycle SavedStateHandlesProvider")
