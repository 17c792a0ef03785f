/*
 * Handles AppUpdater dialog buttons by action code. Code 0 dismisses and runs UpdateDownloadTask
 * on the owner's executor. Code 2 installs an APK already in the app's external files directory,
 * or downloads it if the file is missing. Code 1 and any other code call finishAffinity on the
 * host.
 */
package unnamed

import android.app.Activity
import android.content.DialogInterface

import java.io.File
import java.util.concurrent.ExecutorService

class UpdateDialogClickListener(val owner: AppUpdater, val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when(action) {
            0 -> {
                dialog.dismiss()
                (owner.executor as ExecutorService).execute(UpdateDownloadTask(owner, 0))
            }
            1 -> (owner.host as Activity).finishAffinity()
            2 -> {
                dialog.dismiss()
                // A fixed file name lets an earlier finished download be installed without
                // fetching it again.
                val apkFile = File((owner.host as Activity).getExternalFilesDir(null), "NC_Music_update.apk")
                if (apkFile.exists()) owner.installApk(apkFile)
                else (owner.executor as ExecutorService).execute(UpdateDownloadTask(owner, 0))
            }
            else -> {
                (owner.host as Activity).finishAffinity()
            }
        }
    }
}
