/*
 * Unregisters a back callback: drops it from the dispatcher, cancels and clears it if it is the
 * in-progress callback, detaches this handle, then fires and clears its enabled-changed hook.
 */
package unnamed

class BackCallbackHandle(
    val dispatcher: OnBackPressedDispatcher,
    val callback: OnBackPressedCallback
) : Cancellable {

    override fun cancel() {

        dispatcher.onBackPressedCallbacks.remove(callback)

        if (dispatcher.inProgressCallback == callback) {
            callback.handleOnBackCancelled()
            dispatcher.inProgressCallback = null
        }

        callback.removeCancellable(this)

        callback.enabledChangedCallback?.invoke()

        callback.enabledChangedCallback = null
    }
}
