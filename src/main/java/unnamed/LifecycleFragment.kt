/*
 * A headless platform Fragment that turns its own lifecycle callbacks into Event values and passes
 * them to dispatchLifecycle for its activity, but only below SDK 29. When holder is set, its
 * target is a ProcessLifecycleTracker. onStart then counts a start on it and may report ON_START,
 * and onResume calls its resume(). onDestroy dispatches ON_DESTROY before it clears holder.
 */
package unnamed

import android.app.Fragment
import android.os.Build
import android.os.Bundle

/**
 * Fragment without UI used to dispatch lifecycle events
 * on API < 29 devices.
 */
class LifecycleFragment() : Fragment() {
    companion object {
        const val DEFAULT_ID = 0
    }

    var holder: TypedWrapper? = null

    constructor(marker: Int) : this()

    fun dispatch(event: Event) {
        if (Build.VERSION.SDK_INT < 29) {
            dispatchLifecycle(activity, event)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dispatch(Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        val h = holder
        if (h != null) {
            val tracker = h.target as ProcessLifecycleTracker
            // First start after a stop: report ON_START once
            if (++tracker.startedCounter == 1 && tracker.stopSent) {
                tracker.registry.handleLifecycleEvent(Event.ON_START)
                // Clearing stopSent means later starts do not emit ON_START again until stopSent
                // is set back to true.
                tracker.stopSent = false
            }
        }
        dispatch(Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        val h = holder
        if (h != null) {
            (h.target as ProcessLifecycleTracker).resume()
        }
        dispatch(Event.ON_RESUME)
    }

    override fun onPause() {
        super.onPause()
        dispatch(Event.ON_PAUSE)
    }

    override fun onStop() {
        super.onStop()
        dispatch(Event.ON_STOP)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatch(Event.ON_DESTROY)
        holder = null
    }
}
