/*
 * Handles the system back action in one of two modes fixed by the constructor: kind 1 wraps
 * NcMusicActivity and starts enabled, and kind 0 wraps a q instance and starts disabled. For the
 * activity, each press takes the first step that applies: leave the search field, pop the
 * activity's own list back stack, ask the player for an earlier list, or send the task to the
 * background. Each list restore replaces searchResults in full, notifies the adapter, scrolls to a
 * saved position and posts a status message.
 */
package unnamed

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.q
import androidx.recyclerview.widget.LinearLayoutManager

import net.elritix.ncmusic.NcMusicActivity

class BackPressHandler : OnBackPressedCallback {
    val target: Any
    val kind: Int

    constructor(activity: NcMusicActivity) : super(true) {
        target = activity
        kind = 1
    }

    constructor(fragment: q) : super(false) {
        target = fragment
        kind = 0
    }

    override fun handleOnBackPressed() {
        when (kind) {
            0 -> {
                val fragment = target as q
                fragment.t(true)
                if (fragment.h.isEnabled) fragment.I() else fragment.g.onBackPressed()
            }
            1 -> {
                val activity = target as NcMusicActivity
                // While the search field has focus, a press only hides the keyboard and drops
                // focus, and the list is left as it is.
                if (activity.editPesquisa.isFocused) {
                    activity.hideKeyboardAndResetScroll()
                    activity.editPesquisa.clearFocus()
                } else if (activity.listBackStack.isEmpty()) {
                    // The player is consulted only once the local back stack is empty; a null
                    // result means there is no earlier list, so the task moves to the background
                    // instead.
                    val resultado = activity.player.callAttr("restaurar_lista_anterior")
                    if (resultado != null) {
                        activity.searchResults.clear()
                        val lista = resultado.asList()
                        for (item in lista) {
                            activity.searchResults.add(item.toString())
                        }
                        activity.adapter.notifyDataSetChanged()
                        val layoutManager = activity.recyclerResultados.layoutManager as LinearLayoutManager
                        layoutManager.scrollToPositionWithOffset(activity.savedScrollPosition, 0)
                        activity.searchCompleted = false
                        activity.showStatus("Restaurada lista anterior. Número de resultados: ${activity.searchResults.size}", false)
                    } else {
                        activity.moveTaskToBack(true)
                    }
                } else {
                    // Pops the newest entry, which pairs a list with its scroll position: with
                    // three saved lists the third is restored and two remain.
                    val (listaAnterior, scrollPos) = activity.listBackStack.removeAt(activity.listBackStack.size - 1)
                    activity.searchResults.clear()
                    activity.searchResults.addAll(listaAnterior)
                    activity.adapter.notifyDataSetChanged()
                    val layoutManager = activity.recyclerResultados.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        // Restaura a posição de rolagem salva junto com a lista
                        layoutManager.scrollToPositionWithOffset(scrollPos, 0)
                    }
                    activity.updateResultsAccessibility()
                    activity.showStatus("Restaurada lista anterior. Número de resultados: ${activity.searchResults.size}", false)
                }
            }
        }
    }
}
