// Stand-in: obfuscated androidx.window SidecarCompat of the shrunk build: g = register a window token, e = layout callback (field) / current layout (method).
package androidx.window.layout

import android.app.Activity
import android.os.IBinder

abstract class a {
    @JvmField var e: Callback? = null
    abstract fun g(windowToken: IBinder, activity: Activity)
    abstract fun e(activity: Activity): WindowLayoutInfo
    interface Callback { fun onLayoutChanged(activity: Activity, info: WindowLayoutInfo) }
}
