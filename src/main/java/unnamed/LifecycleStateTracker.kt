package unnamed

class LifecycleStateTracker {

    lateinit var currentState: LifecycleState

    lateinit var observer: LifecycleEventObserver

    fun onStateChanged(owner: LifecycleOwner?, event: Event) {

        val nextState = event.targetState()

        // Durante o despacho fica o menor dos dois estados
        currentState = if (nextState < currentState) nextState else currentState

        // A null owner throws here, leaving currentState at the lowered value.
        observer.onStateChanged(owner!!, event)

        currentState = nextState
    }
}
