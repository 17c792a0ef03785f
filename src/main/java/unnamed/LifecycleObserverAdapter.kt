/*
 * Lifecycle observer with three behaviours, chosen by the constructor through kind. Kind 0 wraps a
 * DefaultObserver: on ON_RESUME it posts a delayed action and unregisters that observer, then
 * forwards every event to an optional delegate. Kind 1 waits for ON_START, removes itself and
 * fires a StartCallback. Kind 2 dispatches each event to handlers found through a per-class
 * HandlerInfo cache.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle

class LifecycleObserverAdapter : LifecycleEventObserver {
    @JvmField val kind: Int
    @JvmField val target: Any
    @JvmField val delegate: Any?

    constructor(defaultLifecycleObserver: DefaultObserver, observer: LifecycleEventObserver?) {
        kind = 0
        target = defaultLifecycleObserver
        delegate = observer
    }

    override fun onStateChanged(source: LifecycleOwner, event: Event) {
        when (kind) {
            0 -> {
                val observer = target as DefaultObserver
                when (event) {
                    // Posts DelayedAction on the main looper 500 ms later; API 28 and up use an
                    // asynchronous handler, earlier versions a plain one.
                    Event.ON_RESUME -> {
                        (if (Build.VERSION.SDK_INT >= 28) Handler.createAsync(Looper.getMainLooper())
                        else Handler(Looper.getMainLooper())).postDelayed(DelayedAction(1), 500L)
                        observer.lifecycle.removeObserver(observer)
                    }
                    Event.ON_ANY -> throw IllegalArgumentException("ON_ANY must not been send by anybody")
                    // The other events need no work from this observer
                    else -> {}
                }
                (delegate as LifecycleEventObserver?)?.onStateChanged(source, event)
            }
            1 -> {
                // The adapter unregisters before calling back, so later ON_START events no longer
                // reach it.
                if (event == Event.ON_START) {
                    (target as Lifecycle).removeObserver(this)
                    (delegate as StartCallback).onStarted()
                }
            }
            else -> {
                val eventToHandlers = (delegate as HandlerInfo).handlersByEvent
                val list = eventToHandlers[event]
                HandlerInfo.invokeHandlers(list, source, event, target)
                // Handlers registered for ON_ANY receive every event as well.
                HandlerInfo.invokeHandlers(eventToHandlers[Event.ON_ANY], source, event, target)
            }
        }
    }

    constructor(observer: Any) {
        kind = 2
        target = observer
        val cache = HandlerInfoCache.instance
        val type = observer.javaClass
        val info = cache.cache[type]
        // On a cache miss the info is built with createInfo for the observer's class.
        delegate = if (info == null) cache.createInfo(type, null) else info
    }

    constructor(lifecycle: Lifecycle, callback: StartCallback) {
        kind = 1
        target = lifecycle
        delegate = callback
    }
}
