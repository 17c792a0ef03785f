/*
 * Lifecycle observer whose behaviour is fixed by mode: 0 cancels pending input events on the decor
 * view at ON_STOP, 1 unregisters itself on the first event it receives, and any other mode links
 * the back-invoked dispatcher at ON_CREATE on API 33 and later.
 */
package unnamed

import android.os.Build
import androidx.activity.ComponentActivity

class ActivityLifecycleObserver(
    val activity: ComponentActivity,
    val mode: Int
) : LifecycleEventObserver {

    override fun onStateChanged(owner: LifecycleOwner, event: Event) {

        when (mode) {

            0 -> {

                if (event == Event.ON_STOP) {

                    activity.window?.peekDecorView()
                        ?.cancelPendingInputEvents()
                }
            }

            1 -> {

                activity.viewModelStore

                activity.lifecycle.removeObserver(this)
            }

            else -> {

                if (
                    event == Event.ON_CREATE &&
                    Build.VERSION.SDK_INT >= 33
                ) {

                    val backDispatcher = activity.onBackPressedDispatcher

                    // Assumes the owner is a ComponentActivity; any other owner type throws
                    // ClassCastException.
                    val invokedDispatcher =
                        (owner as ComponentActivity).onBackInvokedDispatcher

                    backDispatcher.setOnBackInvokedDispatcher(invokedDispatcher)

                }
            }
        }
    }
}
