/*
 * Runs the positive action of three dialogs, chosen by mode: relocking the access gate and opening
 * the start screen, forwarding a track selection choice, or downloading an app update. Host and
 * payload are cast per mode, so each mode must be built with its matching pair. The update path
 * enqueues a DownloadManager request, shows a non-cancelable percentage dialog and posts a
 * DownloadProgressPoller to the updater's handler.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.media3.ui.TrackSelectionDialogBuilder
import androidx.media3.ui.TrackSelectionView
import java.io.File
import net.elritix.ncmusic.NcMusicActivity
import net.elritix.ncmusic.TelaInicialActivity

/**
 * Click handler shared by three dialogs; [mode] picks the action.
 */
class DialogClickHandler(private val mode: Int, private val host: Any,
                                private val payload: Any?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                val host = host as NcMusicActivity
                // Clears the unlock in memory and in the saved expiry, so neither the field nor
                // the preference keeps it.
                host.unlocked = false
                // Limpa a marca salva.
                host.getSharedPreferences(host.gatePrefsName, Context.MODE_PRIVATE)
                    .edit().putLong(host.gateExpiryKey, 0L).apply()
                host.moveTaskToBack(true)
                val intent = Intent(host, TelaInicialActivity::class.java)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The payload may be null, leaving the intent without data; the read-grant flag
                // covers the uri when one is given.
                intent.data = payload as Uri?
                host.startActivity(intent)
            }
            // Mode 1 expects the builder as host and a TrackSelectionView or null as payload, and
            // hands them with the dialog and button index to LibraryPrivate.call.
            1 -> LibraryPrivate.call(host as TrackSelectionDialogBuilder, "lambda\$setUpDialogView\$1", payload as TrackSelectionView?,
                dialog, which)
            else -> {
                val host = host as AppUpdater
                val versionName = payload as String
                // A null dialog throws here, before any file or download work starts.
                dialog!!.dismiss()

                val act = host.host
                val apkFile = File(act.getExternalFilesDir(null), "NC_Music_update.apk")
                // Deletes any earlier copy so the download writes a fresh file at the same path.
                if (apkFile.exists()) apkFile.delete()

                val apkUrl = "https://downloads.example/NCMUSICAPK/NC_Music_update.apk"
                val request = DownloadManager.Request(Uri.parse(apkUrl)).apply {
                    setTitle("NC Music v$versionName")
                    setDescription("Baixando atualização...")
                    setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    setDestinationUri(Uri.fromFile(apkFile))
                    setAllowedOverMetered(true)
                    setAllowedOverRoaming(true)
                }

                val dm = act.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // The poller receives this id together with the manager, bar, label, dialog and
                // file.
                val downloadId = dm.enqueue(request)

                // Diálogo de progresso do download.
                val progress = ProgressBar(act, null, android.R.attr.progressBarStyleHorizontal).apply {
                    // The bar counts in percent, 0 to 100, matching the percentage label below.
                    max = 100
                    this.progress = 0
                    isIndeterminate = false
                }
                val pctLabel = TextView(act).apply {
                    text = "Baixando... 0%"
                    gravity = Gravity.CENTER
                    setPadding(0, 16, 0, 0)
                }
                val content = LinearLayout(act).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(48, 48, 48, 32)
                    addView(progress)
                    addView(pctLabel)
                }
                val dlg = AlertDialog.Builder(act)
                    .setTitle("Baixando atualização")
                    .setView(content)
                    .setCancelable(false)
                    .create()
                // With setCancelable(false), the key listener below returns true for back and
                // home, consuming them so the user cannot dismiss the progress dialog.
                dlg.show()
                // Engole as teclas de voltar enquanto baixa.
                dlg.window?.decorView?.setOnKeyListener { _, keyCode, _ ->
                    keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME
                }

                // Acompanha o andamento do download e atualiza o diálogo.
                val poller = DownloadProgressPoller(downloadId, dm, progress, pctLabel, host, dlg, apkFile)
                (host.handler as Handler).post(poller)
            }
        }
    }
}
