/*
 * Runs the worker's action twice. The first run comes on the event that raises the owner to the
 * target state, after a null entry is added to listeners. The second comes on the event from
 * eventFor(state), after that entry is removed. ON_DESTROY releases the worker.
 */
package unnamed

class StateRunnableObserver(
    val worker: Callbacks,
    val state: LifecycleState
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Event) {
        // Event that brings the owner up to the target state
        val toAfter = when (state) {
            LifecycleState.CREATED -> Event.ON_CREATE
            LifecycleState.STARTED -> Event.ON_START
            LifecycleState.RESUMED -> Event.ON_RESUME
            else -> null
        }
        val action = worker.action
        val listeners = worker.listeners
        when (event) {
            // For states other than the three listed, toAfter is null and this branch never
            // matches. Branches are tested in order, so ON_DESTROY wins over eventFor(state).
            toAfter -> {
                listeners.add(null)
                action.run()
            }
            Event.ON_DESTROY -> worker.release()
            eventFor(state) -> {
                listeners.remove(null)
                action.run()
            }
            else -> {}
        }
    }


}
