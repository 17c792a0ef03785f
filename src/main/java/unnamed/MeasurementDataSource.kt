/*
 * Exposes the measurement client's source, trigger, web and deletion calls, plus its API status,
 * as futures for callers that do not use coroutines. Every method builds the same chain: a scope
 * from the io dispatcher, an async block that calls the client once, then a conversion to a
 * ListenableFuture. The client is the only state the methods share.
 */
package unnamed

import android.net.Uri
import android.view.InputEvent
import androidx.privacysandbox.ads.adservices.measurement.DeletionRequest
import androidx.privacysandbox.ads.adservices.measurement.WebSourceRegistrationRequest
import androidx.privacysandbox.ads.adservices.measurement.WebTriggerRegistrationRequest
import com.google.common.util.concurrent.ListenableFuture

/**
 * Each call wraps one client call in a coroutine on DispatcherHolder.io and hands it back as a
 * ListenableFuture, so the client call runs on that dispatcher rather than on the caller's thread.
 */
class MeasurementDataSource(@JvmField val mMeasurementManager: MeasurementClient) {

    fun registerSource(attributionSource: Uri, inputEvent: InputEvent?): ListenableFuture<Any?> {
        return CoroutineAdapters.toFuture(CoroutineCompat.runAsync(ScopeFactory.fromDispatcher(DispatcherHolder.io)) {
            // inputEvent is forwarded unchanged and may be null; the flag is always false and the
            // last argument always null.
            mMeasurementManager.registerSource(
                attributionSource,
                inputEvent,
                false,
                null
            )
        })
    }

    fun registerTrigger(trigger: Uri): ListenableFuture<Any?> {
        return CoroutineAdapters.toFuture(CoroutineCompat.runAsync(ScopeFactory.fromDispatcher(DispatcherHolder.io)) {
            // The second argument is always null.
            mMeasurementManager.registerTrigger(
                trigger,
                null
            )
        })
    }

    fun getMeasurementApiStatus(): ListenableFuture<Any?> {
        return CoroutineAdapters.toFuture(CoroutineCompat.runAsync(ScopeFactory.fromDispatcher(DispatcherHolder.io)) {
            // The status value comes only from the client; this class does not interpret it.
            mMeasurementManager.getMeasurementApiStatus()
        })
    }

    fun deleteRegistrations(deletionRequest: DeletionRequest): ListenableFuture<Any?> {
        return CoroutineAdapters.toFuture(CoroutineCompat.runAsync(ScopeFactory.fromDispatcher(DispatcherHolder.io)) {
            // deletionRequest alone decides which registrations go; nothing is filtered here.
            mMeasurementManager.deleteRegistrations(deletionRequest)
        })
    }

    fun registerWebSource(request: WebSourceRegistrationRequest): ListenableFuture<Any?> {
        return CoroutineAdapters.toFuture(CoroutineCompat.runAsync(ScopeFactory.fromDispatcher(DispatcherHolder.io)) {
            // The request is passed through as is, like the web trigger request below.
            mMeasurementManager.registerWebSource(request)
        })
    }

    fun registerWebTrigger(request: WebTriggerRegistrationRequest): ListenableFuture<Any?> {
        return CoroutineAdapters.toFuture(CoroutineCompat.runAsync(ScopeFactory.fromDispatcher(DispatcherHolder.io)) {
            mMeasurementManager.registerWebTrigger(request)
        })
    }
}
