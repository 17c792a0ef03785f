package unnamed

import kotlin.coroutines.CoroutineContext

class SessionSampler(firebaseApp: FirebaseAppProvider, firebaseInstallations: FirebaseInstallationsProvider, sessionSettings: SettingsLoader,
    eventGDTLogger: TypedWrapper, backgroundDispatcher: CoroutineContext): SamplingPolicy {

    val firebaseApp = firebaseApp
    val firebaseInstallations = firebaseInstallations
    val sessionSettings = sessionSettings
    val eventGDTLogger = eventGDTLogger
    val backgroundDispatcher = backgroundDispatcher

    companion object {
        /**
         * Drawn once per process, so every session in the process gets the same decision for a
         * given rate.
         */
        @JvmField
        val randomSample: Double = Math.random()

        /**
         * Returns whether the session should be sampled: sampling must be enabled in the local or
         * remote settings (enabled when neither says otherwise) and the process-wide random value
         * must not exceed the configured sampling rate.
         */
        @JvmStatic
        suspend fun shouldSample(sampler: SessionSampler): Boolean {
           sampler.sessionSettings.loadSettings()
           // Local settings take precedence over remote ones. When neither decides, sampling is
           // enabled.
           val isSettingsSampleEnabled =
           sampler.sessionSettings.localSettings.sessionsEnabled()
            ?: sampler.sessionSettings.remoteSettings.sessionsEnabled()
            ?: true

           if (!isSettingsSampleEnabled) {
               return false
           }
           val sessionSamplingRate = sampler.sessionSettings.getFraction()
           // With rate 0.25, sampled only when randomSample <= 0.25. Rate 1.0 always samples,
           // since Math.random() is below 1.
           return randomSample <= sessionSamplingRate
        }
    }
}
