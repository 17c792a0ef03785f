/*
 * Lifecycle observer whose reaction depends on kind. Kind 0 disposes owner on ON_DESTROY. Any
 * other kind sets owner's started flag to true on ON_START and to false on ON_STOP, and ignores
 * other events. owner must be of the class matching kind, or the cast throws.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleEventHandler(
    val kind: Int,
    val owner: Any,
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        when (kind) {
            0 -> {
                val owner = this.owner as DisposableComponent
                if (event == Lifecycle.Event.ON_DESTROY) {
                    owner.dispose()
                }
            }
            else -> {
                val owner = this.owner as StartAwareComponent
                if (event == Lifecycle.Event.ON_START) {
                    owner.started = true
                } else if (event == Lifecycle.Event.ON_STOP) {
                    owner.started = false
                }
            }
        }
    }
}
