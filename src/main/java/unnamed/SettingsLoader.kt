/*
 * Builds two settings sources for an app handle, manifest meta-data overrides and server settings,
 * and resolves a sampling fraction from them. Local overrides take precedence over the server
 * value. loadSettings refreshes both, local first. The constructor throws NameNotFoundException if
 * the package's application info cannot be read.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import kotlin.coroutines.CoroutineContext

class SettingsLoader @Throws(PackageManager.NameNotFoundException::class) constructor(
  firebaseApp: AppHandle,
  blockingDispatcher: CoroutineContext,
  backgroundDispatcher: CoroutineContext,
  firebaseInstallationsApi: InstallationsApi
) {
  val remoteSettings: SettingsSource
  val localSettings: SettingsSource
  /**
   * A value counts only if it lies in 0.0 to 1.0 inclusive. A local 1.5 therefore falls through to
   * the server value, and with neither valid the result is 1.0.
   */
  val fraction: Double
    get() {
      val providedFraction = localSettings.samplingFraction()
      if (providedFraction != null) {
        val value = providedFraction.toDouble()
        if (value in 0.0..1.0) {
          return value
        }
      }
      val remoteFraction = remoteSettings.samplingFraction()
      if (remoteFraction != null) {
        val value = remoteFraction.toDouble()
        if (value in 0.0..1.0) {
          return value
        }
      }
      return 1.0
    }

  suspend fun loadSettings() {
    localSettings.refresh()
    remoteSettings.refresh()
  }

  companion object {
    /**
     * The extension delegate yields one preferences store per Context name, built with a
     * corruption handler.
     */
    private val Context.settingsStore by
      DataStoreDelegates.preferencesStore(
        StoreNames.SETTINGS,
        CorruptionHandler(StoreDefaults.emptyOnCorruption)
      )
  }

  init {
    // Checked first, so a deleted app handle fails before any context or package lookup.
    firebaseApp.ensureNotDeleted()
    val context = firebaseApp.applicationContext
    val applicationInfo = AppInfoProvider.getAppInfo(firebaseApp)
    // Local overrides come from the manifest's meta-data
    val overrides = ManifestOverrides()
    // metaData is null when no meta-data is declared, so
    // Bundle.EMPTY keeps lookups non-null.
    val metaData = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
    overrides.metadata = metaData ?: Bundle.EMPTY
    val fetcher = ConfigFetcher(applicationInfo, blockingDispatcher)
    val dataStore = context.settingsStore
    val serverSettings = ServerSettings(
      backgroundDispatcher,
      firebaseInstallationsApi,
      applicationInfo,
      fetcher,
      dataStore
    )
    localSettings = overrides
    remoteSettings = serverSettings
  }
}
