package unnamed

import androidx.core.content.pm.PackageInfoCompat
import java.net.URL
import org.json.JSONObject

/**
 * Asks the app server for the current app version (`<base>/versao`) and, when it is newer than the
 * installed one, brings the mandatory update dialog (StreamUrlTask kind 1). Kind 0 retries an update
 * whose download failed, so a failed check asks again; kind 1 is the check when the server connects.
 */
class UpdateDownloadTask(val owner: AppUpdater, val kind: Int) : Runnable {
    override fun run() {
        val host = owner.host
        try {
            val json = JSONObject(URL(ServerConnection.baseUrl() + "/versao").readText())
            val installed = PackageInfoCompat.getLongVersionCode(host.packageManager.getPackageInfo(host.packageName, 0)).toInt()
            owner.handler.post(StreamUrlTask(json.getInt("version_code"), installed, owner,
                json.getString("version_name"), json.optString("notes")))
        } catch (_: Exception) {
            if (kind == 0) owner.handler.post { owner.askRetry() }
        }
    }
}
