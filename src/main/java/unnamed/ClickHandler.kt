package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.view.View
import androidx.media3.ui.PlayerControlView
import com.google.android.material.datepicker.MaterialDatePicker
import net.elritix.ncmusic.SemConexaoActivity

/**
 * type decides how listener is cast and what a click does.
 */
class ClickHandler(private val type: Int, private val listener: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        val target = listener
        when (type) {
            0 -> {
                val dialog = target as Dialog
                dialog.dismiss()
            }
            1 -> MaterialDatePicker.e(target as MaterialDatePicker<*>, view)
            2 -> (target as AlertDialog).dismiss()
            3 -> PlayerControlView.b(target as PlayerControlView, view)
            4 -> {
                val activity = target as SemConexaoActivity
                if (activity.hasConnection()) {
                    activity.proceed()
                } else {
                    // The retry button stays disabled while waiting. After 2000 ms the runnable
                    // checks the connection again.
                    activity.tvMensagem.text = "Verificando conex\u00e3o\u2026"
                    activity.btnTentarNovamente.isEnabled = false
                    activity.handler.postDelayed(DispatchingRunnable(20, activity), 2000L)
                }
            }
            else -> {
                val settingsFragment = target as SettingsFragment
                val backStack = settingsFragment.childFragmentManager.mBackStack
                // If the child back stack has entries, back pops one. Only when it is empty is the
                // whole fragment dismissed.
                if ((backStack?.size ?: 0) > 0) {
                    val childFragmentManager = settingsFragment.childFragmentManager
                    childFragmentManager.enqueueAction(PopBackStackOp(childFragmentManager, -1, 0), false)
                } else {
                    settingsFragment.dismiss()
                }
            }
        }
    }
}
