package unnamed

class LifecycleEventHandler(
    val kind: Int,
    val owner: Any,
) : StateObserver {
    override fun onStateChanged(
        source: StateOwner,
        event: StateEvent,
    ) {
        // Kind 0 disposes the owner on ON_DESTROY. Any other kind sets started true on ON_START
        // and false on ON_STOP. All other events are ignored.
        when (kind) {
            0 -> {
                val owner = this.owner as DisposableComponent
                if (event == StateEvent.ON_DESTROY) {
                    owner.dispose()
                }
            }
            else -> {
                val owner = this.owner as StartAwareComponent
                if (event == StateEvent.ON_START) {
                    owner.started = true
                } else if (event == StateEvent.ON_STOP) {
                    owner.started = false
                }
            }
        }
    }
}
