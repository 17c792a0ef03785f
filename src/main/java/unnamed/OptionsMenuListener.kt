/*
 * Handles clicks on the main activity's popup menu, routing each known item ID to a dialog, a
 * sheet or a service command and returning true; unknown IDs return false so the click is not
 * consumed.
 */
package unnamed

import android.app.AlertDialog
import android.content.Intent
import android.view.MenuItem
import android.widget.PopupMenu
import net.elritix.ncmusic.MediaPlaybackService
import net.elritix.ncmusic.NcMusicActivity
import net.elritix.ncmusic.R

// ─── Listener do menu de opções ───────────────────────
internal class OptionsMenuListener(
    private val activity: NcMusicActivity
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_mensagem_servidor -> {
                // The last shown server message is read from preferences; a missing or blank value
                // shows a fixed placeholder text instead.
                val savedMsg = activity.getServerMessageStore()
                    .preferences.getString("last_shown_message", "") ?: ""
                if (!savedMsg.isNullOrBlank()) {
                    activity.showServerMessage(savedMsg, false)
                } else {
                    activity.showServerMessage("Nenhuma mensagem do servidor no momento.", false)
                }
                true
            }
            R.id.menu_favoritos -> {
                val sheet = SourceTypeDialog()
                // PlayerControlClick, built around the activity, receives the sheet's type
                // selection.
                sheet.onTypeSelected = PlayerControlClick(activity, 7)
                sheet.show(activity.supportFragmentManager, "FavoritosDialog")
                true
            }
            // Both choices go to MainScreenDialogClickListener, which receives the picked index.
            R.id.menu_carregar_arquivo -> {
                // "Arquivo" is choice index 0 and "Pasta" is index 1 for MainScreenDialogClickListener.
                AlertDialog.Builder(activity)
                    .setTitle("Carregar mídia local")
                    .setItems(
                        arrayOf("Arquivo", "Pasta"),
                        MainScreenDialogClickListener(activity, 2)
                    )
                    .show()
                true
            }
            R.id.menu_configuracoes -> {
                val settings = SettingsFragment()
                // The settings back navigation runs ServerStatusUpdate for the activity.
                settings.onBackNavigation = ServerStatusUpdate(activity, 3)
                settings.show(activity.supportFragmentManager, "SettingsDialog")
                true
            }
            R.id.menu_sair -> {
                // Quit sends ACTION_QUIT to MediaPlaybackService before removing the task, then
                // after 300 ms on the main looper runs FinishRunnable.
                val intent = Intent(activity, MediaPlaybackService::class.java)
                intent.action = "net.elritix.ncmusic.ACTION_QUIT"
                activity.startService(intent)
                activity.finishAndRemoveTask()
                val handler = android.os.Handler(android.os.Looper.getMainLooper())
                handler.postDelayed(FinishRunnable(1), 300)
                true
            }
            else -> false
        }
    }
}
