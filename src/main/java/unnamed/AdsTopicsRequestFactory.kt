/*
 * Turns a Jetpack GetTopicsRequest into the platform request; factoryType picks whether this class
 * builds it or the superclass does.
 */
package unnamed

import android.adservices.topics.TopicsManager
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest

class AdsTopicsRequestFactory(mTopicsManager: TopicsManager,
                              private val factoryType: Int) : TopicsRequestFactory(mTopicsManager) {
    override fun buildRequest(request: GetTopicsRequest): android.adservices.topics.GetTopicsRequest {
        return when (factoryType) {
            // Only type 1 copies the SDK name and record-observation flag here; every other value
            // defers to super.
            1 -> {
                android.adservices.topics.GetTopicsRequest.Builder().setAdsSdkName(request.adsSdkName)
                    .setShouldRecordObservation(request.shouldRecordObservation)
                    .build()
            }
            else -> {
                super.buildRequest(request)
            }
        }
    }
}
