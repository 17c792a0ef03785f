/*
 * On each configuration change, this passes the result of layoutComponent.e(activity) to the
 * onLayoutChanged of field e, skipping when that field is null. Low-memory events are ignored.
 */
package unnamed

import android.app.Activity
import android.content.ComponentCallbacks
import android.content.res.Configuration

class WindowLayoutConfigListener(val layoutComponent: androidx.window.layout.a, val activity: Activity) : ComponentCallbacks {
    override fun onConfigurationChanged(newConfig: Configuration) {
        layoutComponent.e?.let { callback ->
            callback.onLayoutChanged(activity, layoutComponent.e(activity))
        }
    }
    override fun onLowMemory() {}
}
