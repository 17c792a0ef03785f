package unnamed

class BackPressedObserver(
    val dispatcher: hv,
    val lifecycle: ap,
    val onBackPressedCallback: Zu
) : dp, v8 {

    var cancellable: gv? = null

    init {
        // The observer registers itself on construction. Only cancel() unregisters it.
        lifecycle.a(this)
    }

    override fun a(source: fp, event: Yo) {
        if (event == Yo.ON_START) {
            dispatcher.b.add(onBackPressedCallback)
            val handle = gv(dispatcher, onBackPressedCallback)
            onBackPressedCallback.addCancellable(handle)
            dispatcher.d()
            onBackPressedCallback.`setEnabledChangedCallback$activity_release`(Vc(dispatcher))
            cancellable = handle
        } else if (event == Yo.ON_STOP) {
            // ON_STOP drops only the handle. The observer stays registered, so the next ON_START
            // adds the callback again.
            cancellable?.cancel()
        } else if (event == Yo.ON_DESTROY) {
            cancel()
        }
    }

    override fun cancel() {
        lifecycle.b(this)
        onBackPressedCallback.removeCancellable(this)
        cancellable?.cancel()
        cancellable = null
    }
}
