/*
 * Reacts to a dialog click according to the mode given at construction.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import net.elritix.ncmusic.NcMusicActivity
import net.elritix.ncmusic.TelaInicialActivity

internal class MainScreenDialogClickListener(private val activity: NcMusicActivity, private val mode: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        when (mode) {
            // Mode 0 clears the gate flag and stores an expiry of 0 in the gate preferences, then
            // sends the task to the back and opens TelaInicialActivity.
            0 -> {
                activity.gateActive = false
                activity.getSharedPreferences(activity.gatePrefsName, Context.MODE_PRIVATE)
                    .edit().putLong(activity.gateExpiryKey, 0L).apply()
                activity.moveTaskToBack(true)
                activity.startActivity(Intent(activity, TelaInicialActivity::class.java))
            }
            1 -> {
                // Mode 1 clears the login flag and wipes the nc_music_login preferences before the
                // same hand-off.
                activity.loggedIn = false
                activity.getSharedPreferences("nc_music_login", Context.MODE_PRIVATE).edit().clear().apply()
                activity.moveTaskToBack(true)
                activity.startActivity(Intent(activity, TelaInicialActivity::class.java))
            }
            else -> {
                // Any other mode reads the clicked item: 0 opens the audio/video document picker,
                // and any other index opens the media picker.
                if (i == 0) {
                    activity.audioPickerLauncher.launch(arrayOf("audio/*", "video/*"))
                } else {
                    activity.mediaPickerLauncher.launch(null)
                }
            }
        }
    }
}
