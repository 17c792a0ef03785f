package unnamed

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import net.elritix.ncmusic.R

class SettingsTitleUpdater(
    val fragment: SettingsFragment,
    val toolbar: Toolbar
) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        // The title follows the fragment in settings_container; no fragment or an unlisted type
        // falls back to "Configurações".
        val f = fragment.childFragmentManager.findFragmentById(R.id.settings_container)
        toolbar.setTitle(
            when (f) {
                is SettingsFragment.GeneralSettingsFragment -> "Geral"
                is SettingsFragment.AudioSettingsFragment -> "Áudio"
                is SettingsFragment.SitesSettingsFragment -> "Sites"
                is SettingsFragment.AboutSettingsFragment -> "Sobre"
                else -> "Configurações"
            }
        )
    }
}
