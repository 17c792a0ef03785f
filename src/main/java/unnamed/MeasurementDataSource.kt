package unnamed

import android.net.Uri
import android.view.InputEvent

/**
 * Each call wraps one client call in a coroutine on DispatcherHolder.io and hands it back as a
 * LibraryFuture, so the client call runs on that dispatcher rather than on the caller's thread.
 */
class MeasurementDataSource(@JvmField val mMeasurementManager: MeasurementClient) {

    /**
     * inputEvent may be null and is passed on unchanged; the last two arguments are always false
     * and null.
     */
    fun registerSource(attributionSource: Uri, inputEvent: InputEvent?): LibraryFuture<Any?> {
        return CoroutineAdapters.toFuture(CoroutineCompat.runAsync(ScopeFactory.fromDispatcher(DispatcherHolder.io)) {
            mMeasurementManager.registerSource(
                attributionSource,
                inputEvent,
                false,
                null
            )
        })
    }

    fun registerTrigger(trigger: Uri): LibraryFuture<Any?> {
        return CoroutineAdapters.toFuture(CoroutineCompat.runAsync(ScopeFactory.fromDispatcher(DispatcherHolder.io)) {
            mMeasurementManager.registerTrigger(
                trigger,
                null
            )
        })
    }

    fun getMeasurementApiStatus(): LibraryFuture<Any?> {
        return CoroutineAdapters.toFuture(CoroutineCompat.runAsync(ScopeFactory.fromDispatcher(DispatcherHolder.io)) {
            mMeasurementManager.getMeasurementApiStatus()
        })
    }

    fun deleteRegistrations(deletionRequest: DeleteRequest): LibraryFuture<Any?> {
        return CoroutineAdapters.toFuture(CoroutineCompat.runAsync(ScopeFactory.fromDispatcher(DispatcherHolder.io)) {
            mMeasurementManager.deleteRegistrations(deletionRequest)
        })
    }

    fun registerWebSource(request: WebSourceRequest): LibraryFuture<Any?> {
        return CoroutineAdapters.toFuture(CoroutineCompat.runAsync(ScopeFactory.fromDispatcher(DispatcherHolder.io)) {
            mMeasurementManager.registerWebSource(request)
        })
    }

    fun registerWebTrigger(request: WebTriggerRequest): LibraryFuture<Any?> {
        return CoroutineAdapters.toFuture(CoroutineCompat.runAsync(ScopeFactory.fromDispatcher(DispatcherHolder.io)) {
            mMeasurementManager.registerWebTrigger(request)
        })
    }
}
