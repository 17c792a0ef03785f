/*
 * Handles a tap on one entry of the activity's result list, where raw is that entry's stored text.
 * While loadingPending is set, a tap only shows a status message. A folder entry pushes a copy of
 * the current list and its scroll position onto listBackStack, then hands the folder to
 * DownloadRunnable on a new thread. Any other kind rebuilds a playlist from all file entries in
 * searchResults, stores it on the activity and starts MediaPlaybackService on the tapped one.
 * loadingPending is cleared on both outcomes.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import java.io.File
import java.util.ArrayList

import kotlin.jvm.internal.Lambda

import net.elritix.ncmusic.MediaPlaybackService
import net.elritix.ncmusic.NcMusicActivity

import org.json.JSONObject

class MediaItemClickAction(
    val position: Int,
    val raw: String,
    val activity: NcMusicActivity,
) : Lambda<Unit>(1), Function1<View, Unit> {
    override fun invoke(v: View) {
        if (activity.loadingPending) {
            activity.showStatus("Aguarde, processando...", true)
            return
        }

        val json =
            try {
                // Assumes raw carries the NCM_LOCAL_JSON: prefix and strips it by length.
                // Unparsable JSON makes the click do nothing.
                JSONObject(raw.substring("NCM_LOCAL_JSON:".length))
            } catch (_: Exception) {
                return
            }
        val kind = json.optString("kind")

        if (kind == "folder") {
            val path = json.optString("path")
            val folder = File(path)
            val currentList = activity.searchResults
            // Records the first visible position, or 0 when there is no layout manager or it is
            // not a LinearLayoutManager.
            val lastIndex = activity.recyclerResultados.layoutManager?.let {
                (it as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
            } ?: 0
            // The list is copied, so later changes to searchResults do not alter the saved entry.
            activity.listBackStack.add(Pair(ArrayList(currentList), lastIndex))
            activity.showStatus("Abrindo pasta...", false)
            Thread(
                DownloadRunnable(
                    18, activity,
                    folder,
                ),
            ).start()
        } else {
            activity.loadingPending = true
            val fullPlaylist = ArrayList<String>()
            val fullTitles = ArrayList<String>()
            // Counts only "file" entries, so the index is among files and not among results. With
            // [folder, file, file] and position 2, clickedIndex is 1.
            var clickedIndex = -1
            for (i in activity.searchResults.indices) {
                val item = activity.searchResults[i]
                // Entries without the prefix, with unparsable JSON or with a kind other than
                // "file" are skipped silently.
                if (item.startsWith("NCM_LOCAL_JSON:")) {
                    try {
                        val fileJson = JSONObject(item.substring("NCM_LOCAL_JSON:".length))
                        if (fileJson.optString("kind") == "file") {
                            var uri = fileJson.optString("path")
                            if (!uri.startsWith("content://")) uri = Uri.fromFile(File(uri)).toString()
                            fullPlaylist.add(uri)
                            // A missing name falls back to "Arquivo", so the titles stay
                            // index-aligned with fullPlaylist.
                            fullTitles.add(fileJson.optString("name", "Arquivo"))
                            if (i == position) clickedIndex = fullPlaylist.size - 1
                        }
                    } catch (_: Exception) {}
                }
            }
            // -1 means the tapped position held no readable file entry, so nothing is started.
            if (clickedIndex == -1) {
                activity.loadingPending = false
                activity.showStatus("Não foi possível reproduzir este arquivo.", true)
            } else {
                // The lists are stored on the activity first because the intent extras below read
                // them back from it.
                activity.localUris = fullPlaylist
                activity.localTitles = fullTitles
                activity.currentLocalIndex = clickedIndex
                activity.localMode = true
                activity.searching = false
                val title = activity.localTitles[clickedIndex]
                val serviceIntent =
                    Intent(activity, MediaPlaybackService::class.java).apply {
                        action = "net.elritix.ncmusic.ACTION_PLAY_LOCAL"
                        putExtra("extra_local_uri", activity.localUris[clickedIndex])
                        putExtra("extra_title", title)
                        putStringArrayListExtra("extra_local_files", activity.localUris)
                        putStringArrayListExtra("extra_local_titles", activity.localTitles)
                    }
                // API 26 and later start the service through
                // ChannelFactory.startServiceInForeground; older versions call startService
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ChannelFactory.startServiceInForeground(activity, serviceIntent)
                } else {
                    activity.startService(serviceIntent)
                }
                activity.textMediaTitle.text = "Carregando: $title"
                activity.textMediaTitle.visibility = View.VISIBLE
                activity.playerView.visibility = View.VISIBLE
                activity.playerView.showController()
                activity.btnNextCustom?.visibility = View.VISIBLE
                activity.btnPrevCustom?.visibility = View.VISIBLE
                activity.btnPlayPauseCustom?.visibility = View.VISIBLE
                activity.showStatus("Reproduzindo: $title", false)
                activity.loadingPending = false
            }
        }
    }
}
