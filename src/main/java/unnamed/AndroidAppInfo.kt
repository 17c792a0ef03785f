/*
 * Immutable value holding package name, version name, build version and device manufacturer, plus
 * the current process's details and a list for the app's processes.
 */
package unnamed

internal data class AndroidAppInfo(val packageName: String, val versionName: String, val appBuildVersion: String, val deviceManufacturer: String, val currentProcessDetails: ProcessDetails, val appProcessDetails: List<ProcessDetails>) {
    override fun toString(): String =
        "AndroidApplicationInfo(packageName=$packageName, versionName=$versionName, appBuildVersion=$appBuildVersion, deviceManufacturer=$deviceManufacturer, currentProcessDetails=$currentProcessDetails, appProcessDetails=$appProcessDetails)"
}
