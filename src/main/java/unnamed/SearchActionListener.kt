/*
 * Runs the activity's search when the keyboard's search action fires, and returns true to mark
 * that action handled; any other action returns false so default handling goes on.
 */
package unnamed

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import net.elritix.ncmusic.NcMusicActivity

/**
 * Listener para pressionamento da tecla de busca no teclado
 */
class SearchActionListener(@JvmField val activity: NcMusicActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val isSearch = actionId == EditorInfo.IME_ACTION_SEARCH
        if (isSearch) {
            activity.performSearch()
        }
        return isSearch
    }
}
