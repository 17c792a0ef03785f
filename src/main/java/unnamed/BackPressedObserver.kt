/*
 * Ties an OnBackPressedCallback to a Lifecycle. The observer registers itself when it is built. On
 * each start it adds the callback to the dispatcher and keeps a new handle, on stop it cancels
 * that handle, and on destroy it detaches itself and cancels everything.
 */
package unnamed

import androidx.lifecycle.Lifecycle

class BackPressedObserver(
    val dispatcher: OnBackPressedDispatcher,
    val lifecycle: Lifecycle,
    val onBackPressedCallback: OnBackPressedCallback
) : LifecycleEventObserver, Cancellable {

    var cancellable: BackCallbackHandle? = null

    init {
        lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Event) {
        if (event == Event.ON_START) {
            dispatcher.onBackPressedCallbacks.add(onBackPressedCallback)
            val handle = BackCallbackHandle(dispatcher, onBackPressedCallback)
            onBackPressedCallback.addCancellable(handle)
            dispatcher.updateEnabledCallbacks()
            // Later enabled-state changes on the callback make the dispatcher recompute its
            // enabled callbacks.
            onBackPressedCallback.enabledChangedCallback = UpdateEnabledCallbacks(dispatcher)
            cancellable = handle
        } else if (event == Event.ON_STOP) {
            cancellable?.cancel()
        } else if (event == Event.ON_DESTROY) {
            cancel()
        }
    }

    override fun cancel() {
        lifecycle.removeObserver(this)
        onBackPressedCallback.removeCancellable(this)
        cancellable?.cancel()
        cancellable = null
    }
}
