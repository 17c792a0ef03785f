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
    val startIndex: Int,
    val uriJson: String,
    val activity: NcMusicActivity,
) : Lambda<Unit>(1), Function1<View, Unit> {
    override fun invoke(v: View) {
        val c = activity
        // Clicks are ignored while a load is pending. Every path below that sets the flag also
        // resets it.
        if (c.loadingPending) {
            c.showStatus("Aguarde, processando...", true)
            return
        }

        val json =
            try {
                // Assumes uriJson carries the NCM_LOCAL_JSON: prefix and strips it by length.
                // Unparsable JSON makes the click do nothing.
                JSONObject(uriJson.substring("NCM_LOCAL_JSON:".length))
            } catch (_: Exception) {
                return
            }
        val kind = json.optString("kind")

        if (kind == "folder") {
            val path = json.optString("path")
            val folder = File(path)
            val currentList = c.searchResults
            // Falls back to 0 when there is no layout manager or it is not linear.
            val lastIndex = c.recyclerResultados.layoutManager?.let {
                (it as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
            } ?: 0
            // The list is copied, so later changes to searchResults do not alter the saved entry.
            c.listBackStack.add(Pair(ArrayList(currentList), lastIndex))
            c.showStatus("Abrindo pasta...", false)
            // The folder is read on a background thread.
            Thread(
                DownloadRunnable(
                    18, c,
                    folder,
                ),
            ).start()
        } else {
            c.loadingPending = true
            val fullPlaylist = ArrayList<String>()
            val fullTitles = ArrayList<String>()
            // Counts only "file" entries, so the index is among files and not among results. With
            // [folder, file, file] and startIndex 2, clickedIndex is 1.
            var clickedIndex = -1
            for (i in c.searchResults.indices) {
                val item = c.searchResults[i]
                if (item.startsWith("NCM_LOCAL_JSON:")) {
                    try {
                        val fileJson = JSONObject(item.substring("NCM_LOCAL_JSON:".length))
                        if (fileJson.optString("kind") == "file") {
                            var uri = fileJson.optString("path")
                            if (!uri.startsWith("content://")) uri = Uri.fromFile(File(uri)).toString()
                            fullPlaylist.add(uri)
                            fullTitles.add(fileJson.optString("name", "Arquivo"))
                            if (i == startIndex) clickedIndex = fullPlaylist.size - 1
                        }
                    } catch (_: Exception) {}
                }
            }
            // The clicked item was not a parsable file entry.
            if (clickedIndex == -1) {
                c.loadingPending = false
                c.showStatus("Não foi possível reproduzir este arquivo.", true)
            } else {
                c.localUris = fullPlaylist
                c.localTitles = fullTitles
                c.currentLocalIndex = clickedIndex
                c.localMode = true
                c.searching = false
                val title = c.localTitles!![clickedIndex]
                val serviceIntent =
                    Intent(c, MediaPlaybackService::class.java).apply {
                        action = "net.elritix.ncmusic.ACTION_PLAY_LOCAL"
                        putExtra("extra_local_uri", c.localUris!![clickedIndex])
                        putExtra("extra_title", title)
                        putStringArrayListExtra("extra_local_files", c.localUris)
                        putStringArrayListExtra("extra_local_titles", c.localTitles)
                    }
                // From API 26 the service is started in the foreground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ChannelFactory.startServiceInForeground(c, serviceIntent)
                } else {
                    c.startService(serviceIntent)
                }
                c.textMediaTitle.text = "Carregando: $title"
                c.textMediaTitle.visibility = View.VISIBLE
                c.playerView.visibility = View.VISIBLE
                c.playerView.showController()
                c.btnNextCustom?.visibility = View.VISIBLE
                c.btnPrevCustom?.visibility = View.VISIBLE
                c.btnPlayPauseCustom?.visibility = View.VISIBLE
                c.showStatus("Reproduzindo: $title", false)
                c.loadingPending = false
            }
        }
    }
}
