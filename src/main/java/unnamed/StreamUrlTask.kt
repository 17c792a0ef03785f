/*
 * A Runnable used for two separate jobs, whose shared fields are filled by whichever constructor
 * ran. Action 0 asks a Python player for a stream URL and hands every outcome to the main looper.
 * Action 1 shows a non-cancelable update dialog when the required version is higher than the
 * installed one.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import com.chaquo.python.PyObject
import net.elritix.ncmusic.MediaPlaybackService

/**
 * Either fetches a stream URL for the playback service ([action] 0)
 * or shows the mandatory update dialog (any other [action]).
 */
class StreamUrlTask : Runnable {
    /**
     * Only the constructors set this, to 0 or 1; run treats any non-zero value as the update path.
     */
    @JvmField val action: Int
    /**
     * For action 0, firstValue and secondValue are the track and mode indexes; for action 1 they
     * are the required and installed versions.
     */
    @JvmField val firstValue: Int
    @JvmField val secondValue: Int
    /**
     * Depending on action, target holds a PyObject or an AppUpdater, and extra holds a
     * MediaPlaybackService or the notes.
     */
    @JvmField val target: Any?
    @JvmField val text: String?
    @JvmField val extra: Any?

    constructor(requiredVersion: Int, installedVersion: Int, holder: AppUpdater, versionName: String?, notes: String?) {
        action = 1
        firstValue = requiredVersion
        secondValue = installedVersion
        target = holder
        text = versionName
        extra = notes
    }

    constructor(
        pyPlayer: PyObject,
        trackIndex: Int,
        modeIndex: Int,
        service: MediaPlaybackService,
        pendingTitle: String,
    ) {
        action = 0
        target = pyPlayer
        firstValue = trackIndex
        secondValue = modeIndex
        extra = service
        text = pendingTitle
    }

    override fun run() {
        when (action) {
            0 -> {
                // These casts depend on action matching the constructor that filled the fields.
                val pyPlayer = target as PyObject
                val service = extra as MediaPlaybackService
                try {
                    // This call runs on the calling thread. Every outcome is posted to the main
                    // looper: a URL starts the stream, an empty result is reported as
                    // unavailable, and an exception goes to error action 0.
                    val url = pyPlayer.callAttr("get_stream_url", firstValue, secondValue).toString()
                    if (url.isNotEmpty()) {
                        Handler(Looper.getMainLooper()).post(MediaStartTask(text!!, service, url))
                    } else {
                        Handler(Looper.getMainLooper()).post(MediaStartTask(service, "video", text!!))
                    }
                } catch (_: Exception) {
                    // PlaybackServiceTask action 0 reports a playback error and, with shuffle,
                    // autoplay or repeat on, ends the track half a second later.
                    Handler(Looper.getMainLooper()).post(PlaybackServiceTask(service, 0))
                }
            }
            else -> {
                val holder = target as AppUpdater
                // For example, required 12 and installed 10 show the dialog, while equal versions
                // show nothing.
                if (firstValue > secondValue) {
                    val versionName = text!!
                    val notes = extra as String
                    // setCancelable(false) keeps back presses and outside touches from dismissing
                    // the dialog.
                    val dialog: Dialog = AlertDialog.Builder(holder.host)
                        .setTitle("Atualização obrigatória — v$versionName")
                        .setMessage("$notes\n\nVocê precisa atualizar o app para continuar usando.")
                        .setPositiveButton("Atualizar agora", DialogClickHandler(2, holder, versionName))
                        .setCancelable(false)
                        .create()
                    dialog.show()
                    dialog.window?.decorView?.setOnKeyListener(ActionKeyListener(1))
                }
            }
        }
    }
}
