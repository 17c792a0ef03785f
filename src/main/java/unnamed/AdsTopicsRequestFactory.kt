package unnamed

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.TopicsManager

class AdsTopicsRequestFactory(mTopicsManager: TopicsManager,
                              private val factoryType: Int) : TopicsRequestFactory(mTopicsManager) {
    override fun buildRequest(request: TopicsRequest): GetTopicsRequest {
        // Type 1 builds the request from the SDK name and the observation flag. Every other type
        // uses the parent's request.
        return when (factoryType) {
            1 -> {
                GetTopicsRequest.Builder().setAdsSdkName(request.adsSdkName)
                    .setShouldRecordObservation(request.shouldRecordObservation)
                    .build()
            }
            else -> {
                super.buildRequest(request)
            }
        }
    }
}
