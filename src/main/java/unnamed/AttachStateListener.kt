/*
 * Reacts to a view being attached to a window in one of two modes, fixed by the constructor used.
 * One mode forwards the view to a ViewAttachHandler. The other reads the activity's window token
 * once and passes it, with the activity, to an androidx.window.layout.a instance.
 */
package unnamed

import android.app.Activity
import android.os.IBinder
import android.view.View
import java.lang.ref.WeakReference

/**
 * Listener de attach de view: registra o token da janela da atividade no sidecar
 * ou repassa a view ao [ViewAttachHandler].
 */
class AttachStateListener : View.OnAttachStateChangeListener {
    /**
     * kind 1 pairs a ViewAttachHandler host with an AttachCallback; kind 0 pairs a weak activity
     * reference with the androidx.window.layout.a instance.
     */
    @JvmField val kind: Int
    @JvmField val host: Any
    @JvmField val callback: Any

    constructor(host: ViewAttachHandler, callback: AttachCallback) {
        kind = 1
        this.callback = callback
        this.host = host
    }

    constructor(sidecarCompat: androidx.window.layout.a, activity: Activity) {
        kind = 0
        this.callback = sidecarCompat
        // Held weakly so this listener does not keep the activity alive.
        this.host = WeakReference<Activity?>(activity)
    }

    override fun onViewAttachedToWindow(view: View) {
        when (kind) {
            1 -> (host as ViewAttachHandler).attach(view, callback as AttachCallback, 10)
            else -> {
                // Removing itself first makes this branch run only on the first attach.
                view.removeOnAttachStateChangeListener(this)
                val activity = (host as WeakReference<*>).get() as Activity?
                val iBinder: IBinder? = activity?.window?.attributes?.token
                // Nothing is passed if the activity was collected or its window has no token yet.
                if (activity != null && iBinder != null) {
                    (callback as androidx.window.layout.a).g(iBinder, activity)
                }
            }
        }
    }

    private fun ignoreView(view: View) {}

    override fun onViewDetachedFromWindow(view: View) {
    }
}
