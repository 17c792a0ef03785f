/*
 * Routes an activity result to NcMusicActivity by the type fixed at construction. Type 0 puts
 * speech recognition text into the search box, and any other type passes a picked Uri on after a
 * permission request.
 */
package unnamed

import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult
import net.elritix.ncmusic.NcMusicActivity

class ActivityResultHandler(val activity: NcMusicActivity, private val type: Int) : ResultCallback {

    override fun onResult(obj: Any?) {
        when (type) {
            0 -> {
                val result = obj as ActivityResult
                // A cancelled or failed recognition changes nothing.
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    // Only the first entry of the results list is used; a missing extra or an
                    // empty list yields null, so nothing happens.
                    val text = data?.getStringArrayListExtra("android.speech.extra.RESULTS")?.firstOrNull()
                    if (text != null && !text.isBlank()) {
                        activity.editPesquisa.setText(text)
                        activity.editPesquisa.setSelection(text.length)
                        activity.performSearch()
                    }
                }
            }
            1 -> {
                val uri = obj as Uri?
                if (uri != null) {
                    // A null Uri is ignored; the mode passed to UriAction, 0 here and 1 below, is
                    // the only difference between the two branches.
                    activity.requestPermissionsThen(UriAction(activity, uri, 0))
                }
            }
            else -> {
                val uri = obj as Uri?
                if (uri != null) {
                    activity.requestPermissionsThen(UriAction(activity, uri, 1))
                }
            }
        }
    }
}
