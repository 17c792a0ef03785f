/*
 * Turns the callback-based calls of the platform MeasurementManager into suspend functions that
 * all follow one pattern. Each builds a CoroutineSuspender on the intercepted continuation, sets
 * up cancellability, hands the manager an ApiCallback(1) and a ResultReceiver wrapping the
 * suspender, then returns takeResult() from the block. Under suspendCoroutineUninterceptedOrReturn
 * that value is either the result itself or the suspension marker, in which case the caller
 * resumes later through the continuation. The file-level Suppress lets this code reach
 * declarations that Kotlin would otherwise hide.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.net.Uri
import android.view.InputEvent

import androidx.privacysandbox.ads.adservices.measurement.DeletionRequest
import androidx.privacysandbox.ads.adservices.measurement.WebSourceRegistrationRequest
import androidx.privacysandbox.ads.adservices.measurement.WebTriggerRegistrationRequest
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class MeasurementClient(context: Context) {

    /**
     * Looked up once in the constructor; because the field is declared non-null, a null from
     * getSystemService fails here rather than at the first call.
     */
    val manager: MeasurementManager = context.getSystemService(MeasurementManager::class.java)

    suspend fun getApiStatus(): Int {
        return suspendCoroutineUninterceptedOrReturn { continuation ->
            val call = CoroutineSuspender(1, continuation.intercepted())
            // Runs before the manager request in every method, so the suspender is already
            // cancellable for the whole time the request is outstanding.
            call.initCancellability()
            manager.getMeasurementApiStatus(ApiCallback(1), ResultReceiver(call))
            call.takeResult()
        }
    }

    /**
     * inputEvent may be null and is passed through unchanged.
     */
    suspend fun registerSource(attributionSource: Uri, inputEvent: InputEvent?) {
        suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
            val call = CoroutineSuspender(1, continuation.intercepted())
            call.initCancellability()
            manager.registerSource(attributionSource, inputEvent, ApiCallback(1), ResultReceiver(call))
            call.takeResult()
        }
    }

    suspend fun registerTrigger(trigger: Uri) {
        suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
            val call = CoroutineSuspender(1, continuation.intercepted())
            call.initCancellability()
            manager.registerTrigger(trigger, ApiCallback(1), ResultReceiver(call))
            call.takeResult()
        }
    }

    suspend fun deleteRegistrations(request: DeletionRequest) {
        suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
            val call = CoroutineSuspender(1, continuation.intercepted())
            call.initCancellability()
            // The androidx request types are converted with convertToAdServices before they reach
            // the platform manager; the two web methods below do the same.
            manager.deleteRegistrations(request.convertToAdServices(), ApiCallback(1), ResultReceiver(call))
            call.takeResult()
        }
    }

    suspend fun registerWebSource(request: WebSourceRegistrationRequest) {
        suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
            val call = CoroutineSuspender(1, continuation.intercepted())
            call.initCancellability()
            manager.registerWebSource(request.convertToAdServices(), ApiCallback(1), ResultReceiver(call))
            call.takeResult()
        }
    }

    suspend fun registerWebTrigger(request: WebTriggerRegistrationRequest) {
        suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
            val call = CoroutineSuspender(1, continuation.intercepted())
            call.initCancellability()
            manager.registerWebTrigger(request.convertToAdServices(), ApiCallback(1), ResultReceiver(call))
            call.takeResult()
        }
    }
}
