/*
 * One listener class serves several screens: dialogs are dismissed, two library widgets get a
 * member invoked by name through LibraryPrivate.call, the SemConexaoActivity screen rechecks the
 * network, and the settings fragment steps back.
 */
package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.view.View
import androidx.media3.ui.PlayerControlView
import com.google.android.material.datepicker.MaterialDatePicker
import net.elritix.ncmusic.SemConexaoActivity

/**
 * type decides how target is cast and what a click does.
 */
class ClickHandler(private val type: Int, private val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val dialog = target as Dialog
                dialog.dismiss()
            }
            1 -> LibraryPrivate.call(target as MaterialDatePicker<*>, "lambda\$initHeaderToggle\$0", view)
            2 -> (target as AlertDialog).dismiss()
            3 -> LibraryPrivate.call(target as PlayerControlView, "onFullscreenButtonClicked", view)
            4 -> {
                val activity = target as SemConexaoActivity
                if (activity.isNetworkAvailable()) {
                    activity.goToHome()
                } else {
                    activity.messageText.text = "Verificando conex\u00e3o\u2026"
                    activity.btnTentarNovamente.isEnabled = false
                    // While still offline, the handler shows a waiting message and disables the
                    // retry button, then after 2000 ms runs TaskRunnable with code 20 on the
                    // activity.
                    activity.retryHandler.postDelayed(TaskRunnable(20, activity), 2000L)
                }
            }
            else -> {
                val settingsFragment = target as SettingsFragment
                // Pops the child fragment manager one level while it has entries; only an empty
                // back stack dismisses settingsFragment itself.
                val backStack = settingsFragment.childFragmentManager.backStackEntryCount
                if (backStack > 0) {
                    settingsFragment.childFragmentManager.popBackStack()
                } else {
                    settingsFragment.dismiss()
                }
            }
        }
    }
}
