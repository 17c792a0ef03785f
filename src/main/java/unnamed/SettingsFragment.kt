/*
 * Shows the settings screen as a full-screen dialog with its own toolbar and a child container. On
 * first creation it fills the container with a guide list. Each guide item swaps in one preference
 * category and pushes it on the child back stack. Toolbar navigation pops that stack, or closes
 * the dialog when the stack is empty. The general category stores chosen download folders as tree
 * URIs in the "nc_music_pastas" preferences. The audio category narrows the sample-rate choices
 * while the format is opus.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager

import java.util.Calendar

import net.elritix.ncmusic.R

class SettingsFragment : DialogFragment() {

    /**
     * Called only when toolbar navigation finds an empty child back stack, just before this
     * fragment removes itself; null means no extra action.
     */
    var onBackNavigation: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fullscreen theme without an action bar makes the dialog cover the screen, so the
        // layout's Toolbar is the only bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar>(R.id.settingsToolbar)
        toolbar.title = "Configurações"
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.navigationContentDescription = "Navegar para cima"

        // Each opened category adds one child back-stack entry, so popping returns to the guide
        // list. With no entries left, the dialog closes itself through its parent manager.
        toolbar.setNavigationOnClickListener {
            if (childFragmentManager.backStackEntryCount > 0) {
                childFragmentManager.popBackStack()
            } else {
                onBackNavigation?.invoke()
                parentFragmentManager.beginTransaction().remove(this@SettingsFragment).commit()
            }
        }

        // Listener para atualizar o título conforme a navegação
        childFragmentManager.addOnBackStackChangedListener(SettingsTitleUpdater(this, toolbar))

        // Only on first creation: after recreation the child manager restores its own fragments
        // and back stack, and a new replace would drop them.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.settings_container, GuidesFragment(), "guias")
                .commit()
        }
    }

    // --- CATEGORIAS DE PREFERÊNCIAS ---

    class GuidesFragment : Fragment(R.layout.fragment_guias) {

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // This throws unless the fragment is hosted by a parent fragment whose view already
            // exists. The toolbar is looked up in that parent's view.
            val parent = requireParentFragment()
            val toolbar = parent.requireView().findViewById<Toolbar>(R.id.settingsToolbar)

            // The title is set before the transaction. addToBackStack is what lets toolbar
            // navigation pop back to this list.
            fun abrirPreferencia(titulo: String, fragment: Fragment) {
                toolbar.title = titulo
                parent.childFragmentManager.beginTransaction()
                    .replace(R.id.settings_container, fragment)
                    .addToBackStack(null)
                    .commit()
            }

            view.findViewById<TextView>(R.id.itemGeral).setOnClickListener { abrirPreferencia("Geral", GeneralSettingsFragment()) }
            view.findViewById<TextView>(R.id.itemAudio).setOnClickListener { abrirPreferencia("Áudio", AudioSettingsFragment()) }
            view.findViewById<TextView>(R.id.itemSites).setOnClickListener { abrirPreferencia("Sites", SitesSettingsFragment()) }
            view.findViewById<TextView>(R.id.itemSobre).setOnClickListener { abrirPreferencia("Sobre", AboutSettingsFragment()) }
        }
    }

    class GeneralSettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.preferences_geral, rootKey)

            // Lógica de Tema
            val temaPref = findPreference<ListPreference>("tema_app")
            // Any value other than "dark" picks MODE_NIGHT_NO. The mode applies at once, and
            // returning true lets the preference store the value.
            temaPref?.setOnPreferenceChangeListener { _, novoValor ->
                val aplicarTema: (String?) -> Unit = { tema ->
                    val mode = if (tema == "dark") AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
                    AppCompatDelegate.setDefaultNightMode(mode)
                }
                aplicarTema(novoValor as String)
                true
            }

            // The summary comes from the stored URI when the screen is built. A click opens the
            // picker with code 1001 for music or 1002 for video, and onActivityResult uses that
            // code to choose the key.
            findPreference<Preference>("pasta_musica")?.let { pref ->
                pref.summary = getFolderSummary(requireContext(), "uri_pasta_musica", "Music/NC Music/downloads", true)
                pref.setOnPreferenceClickListener {
                    openFolderPicker(1001)
                    true
                }
            }

            findPreference<Preference>("pasta_video")?.let { pref ->
                pref.summary = getFolderSummary(requireContext(), "uri_pasta_video", "Movies/NC Music/downloads", false)
                pref.setOnPreferenceClickListener {
                    openFolderPicker(1002)
                    true
                }
            }
        }

        companion object {
            @JvmStatic
            fun getFolderSummary(context: android.content.Context, prefKey: String, defaultPath: String, isMusic: Boolean): String {
                val prefix = if (isMusic) "As músicas baixadas serão salvas em: " else "Os vídeos baixados serão salvos em: "
                val prefs = context.getSharedPreferences("nc_music_pastas", android.content.Context.MODE_PRIVATE)
                val uriStr = prefs.getString(prefKey, null)
                val uri = if (uriStr != null) try { android.net.Uri.parse(uriStr) } catch (e: Exception) { null } else null

                if (uri == null) {
                    return prefix + defaultPath
                }

                return try {
                    val path = uri.lastPathSegment?.removePrefix("primary:")?.trim()
                    if (path.isNullOrBlank()) prefix + "Pasta personalizada" else prefix + path
                } catch (e: Exception) {
                    prefix + "Pasta personalizada"
                }
            }
        }

        fun openFolderPicker(requestCode: Int) {
            val intent = android.content.Intent(android.content.Intent.ACTION_OPEN_DOCUMENT_TREE)
            // Any code other than 1001 falls to the video key.
            val pastaKey = if (requestCode == 1001) "uri_pasta_musica" else "uri_pasta_video"

            val prefs = requireContext().getSharedPreferences("nc_music_pastas", android.content.Context.MODE_PRIVATE)
            val currentUriStr = prefs.getString(pastaKey, null)
            var initialUri: android.net.Uri? = null

            // A folder picked earlier is passed as EXTRA_INITIAL_URI, so the picker opens there.
            if (currentUriStr != null) {
                try { initialUri = android.net.Uri.parse(currentUriStr) } catch (e: Exception) {}
            }
            if (initialUri != null) {
                intent.putExtra(android.provider.DocumentsContract.EXTRA_INITIAL_URI, initialUri)
            }

            intent.addFlags(
                android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION or
                android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            // The result returns to this fragment's onActivityResult with the same request code.
            startActivityForResult(intent, requestCode)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // A cancelled picker or a missing URI stores nothing. Taking a persistable permission
            // keeps access to the tree across process restarts, so the saved URI stays usable.
            if (resultCode == android.app.Activity.RESULT_OK && data?.data != null) {
                val uri = data.data!!
                requireContext().contentResolver.takePersistableUriPermission(
                    uri,
                    android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )

                // Other codes still take the permission but store nothing. The summary is read
                // back just after apply(), which updates the in-memory preferences at once, so it
                // shows the new folder.
                when (requestCode) {
                    1001 -> {
                        requireContext().getSharedPreferences("nc_music_pastas", android.content.Context.MODE_PRIVATE)
                            .edit().putString("uri_pasta_musica", uri.toString()).apply()
                        val pref = findPreference<Preference>("pasta_musica")
                        pref?.summary = getFolderSummary(requireContext(), "uri_pasta_musica", "Music/NC Music/downloads", true)
                    }
                    1002 -> {
                        requireContext().getSharedPreferences("nc_music_pastas", android.content.Context.MODE_PRIVATE)
                            .edit().putString("uri_pasta_video", uri.toString()).apply()
                        val pref = findPreference<Preference>("pasta_video")
                        pref?.summary = getFolderSummary(requireContext(), "uri_pasta_video", "Movies/NC Music/downloads", false)
                    }
                }
            }
        }
    }

    class AudioSettingsFragment : PreferenceFragmentCompat() {
        companion object {
            /**
             * Compared as strings against the ListPreference entry values.
             */
            @JvmField
            val SUPPORTED_SAMPLE_RATES = setOf("8000", "12000", "16000", "24000", "48000")
        }

        /**
         * Full lists from the XML, captured before any filtering, so leaving opus can restore
         * every option.
         */
        var sampleRateEntries: Array<CharSequence>? = null
        var sampleRateValues: Array<CharSequence>? = null

        /**
         * Does nothing if the preference or the captured arrays are missing.
         */
        fun updateSampleRates(formatValue: String?, sampleRatePref: ListPreference?) {
            if (sampleRatePref == null) return
            val allEntries = sampleRateEntries ?: return
            val allValues = sampleRateValues ?: return
            val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())

            // With values 8000, 22050, 44100 and 48000, only 8000 and 48000 are kept. If nothing
            // matches, the list falls back to a single 48000 entry.
            if (formatValue == "opus") {
                // Filtra apenas as opções suportadas pelo Opus
                val indices = allValues.indices.filter {
                    SUPPORTED_SAMPLE_RATES.contains(allValues[it].toString())
                }

                if (indices.isEmpty()) {
                    sampleRatePref.entries = arrayOf("48000 Hz")
                    sampleRatePref.entryValues = arrayOf("48000")
                } else {
                    sampleRatePref.entries = indices.map { allEntries[it] }.toTypedArray()
                    sampleRatePref.entryValues = indices.map { allValues[it] }.toTypedArray()
                }

                // Salva anterior na primeira vez: o valor que poderá ser restaurado (ex.: 44100)
                if (!prefs.contains("audio_sample_rate_anterior_opus")) {
                    // The value from before opus is saved only when no earlier one is stored, so
                    // switching between opus screens does not overwrite it with 48000.
                    val anterior = sampleRatePref.value
                    if (anterior != null) prefs.edit().putString("audio_sample_rate_anterior_opus", anterior).apply()
                }
                val valorAtual = sampleRatePref.value
                // An unsupported or unset rate is forced to 48000. The preference is then
                // disabled, so the user cannot change it while opus is selected.
                if (valorAtual == null || !SUPPORTED_SAMPLE_RATES.contains(valorAtual)) {
                    sampleRatePref.value = "48000"
                }
                sampleRatePref.isEnabled = false
            } else {
                // Volta todas as opções
                sampleRatePref.entries = allEntries
                sampleRatePref.entryValues = allValues
                sampleRatePref.isEnabled = true
                // The saved rate is restored only if it still exists among the full values. The
                // key is removed in every case, so the next switch to opus saves afresh.
                val anterior = prefs.getString("audio_sample_rate_anterior_opus", null)
                if (anterior != null && allValues.any { it.toString() == anterior }) {
                    sampleRatePref.value = anterior
                }
                prefs.edit().remove("audio_sample_rate_anterior_opus").apply()
            }
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.preferences_audio, rootKey)

            val audioFormatPref = findPreference<ListPreference>("audio_formato")
            val sampleRatePref = findPreference<ListPreference>("audio_sample_rate")
            // Captured before updateSampleRates can narrow the lists.
            sampleRateEntries = sampleRatePref?.entries
            sampleRateValues = sampleRatePref?.entryValues

            // Applies the state for the stored format at creation. The listener runs it again with
            // the new value before that value is stored.
            updateSampleRates(audioFormatPref?.value, sampleRatePref)

            audioFormatPref?.setOnPreferenceChangeListener { _, newValue ->
                updateSampleRates(newValue as String?, sampleRatePref)
                true
            }
        }
    }

    class SitesSettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.preferences_sites, rootKey)
            
            val sitePref = findPreference<ListPreference>("site_selecionado")
            sitePref?.setOnPreferenceChangeListener { preference, newValue ->
                val url = when (newValue as String) {
                    "soundcloud" -> "https://soundcloud.com"
                    "youtube_music" -> "https://music.youtube.com"
                    else -> "https://www.youtube.com"
                }
                PreferenceManager.getDefaultSharedPreferences(requireContext())
                    .edit().putString("selected_site_url", url).apply()
                // Posted, so the host re-applies the site after the preference has stored it.
                requireView().post(TaskRunnable(22, this))
                true
            }
        }
    }

    class AboutSettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.preferences_sobre, rootKey)

            // Ano atualizado automaticamente na licença (ex.: 2020–2026)
            val anoAtual = Calendar.getInstance().get(Calendar.YEAR)
            // Only the pattern "2020–" followed by four digits is rewritten. A summary without it
            // stays unchanged, and a null summary stays null.
            findPreference<Preference>("sobre_licenca")?.let { pref ->
                pref.summary = pref.summary?.toString()?.replace("2020–\\d{4}".toRegex(), "2020–$anoAtual")
            }

            // Versão do app
            findPreference<Preference>("sobre_app_versao")?.summary = "2.0.1"

            // Returning true consumes the click with no further action.
            findPreference<Preference>("sobre_novidades")?.setOnPreferenceClickListener {
                true
            }
        }
    }
}
