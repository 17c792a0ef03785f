package unnamed

import android.net.Uri
import android.view.InputEvent

// Passes the uri and input event on to the owner's measurement manager.
suspend fun registerInputEvent(owner: MeasurementDataSource, uri: Uri, event: InputEvent) {
    owner.measurementManager.registerSource(uri, event)
}
