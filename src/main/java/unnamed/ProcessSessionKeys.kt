/*
 * Derives per-process key names for session data and settings by Base64-encoding the current
 * process name, so each process gets its own keys.
 */
package unnamed

import android.app.Application
import android.os.Build
import android.os.Process
import android.util.Base64
import com.google.android.gms.common.util.ProcessUtils

internal object ProcessSessionKeys {
  /**
   * Android 13+ reads the name directly; older versions try Application.getProcessName on P+, then
   * ProcessUtils, falling back to an empty string.
   */
  private val processName: String =
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Application.getProcessName() ?:
        ProcessUtils.getMyProcessName() ?: ""
      } else {
        ProcessUtils.getMyProcessName() ?: ""
      }
    } else {
      Process.myProcessName()
    }

  private val processNameBase64 =
    Base64.encodeToString(
      processName.encodeToByteArray(),
      Base64.URL_SAFE or Base64.NO_WRAP,
    )

  val sessionDataKey = "firebase_session_${processNameBase64}_data"
  val sessionSettingsKey = "firebase_session_${processNameBase64}_settings"
}
