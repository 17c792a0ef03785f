/*
 * An observer that throws NullPointerException on every lifecycle event.
 */
package unnamed

class UnimplementedObserver : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Event) {
        throw NullPointerException()
    }
}
