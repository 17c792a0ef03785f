/*
 * Feeds NcMusicActivity.searchResults straight into a RecyclerView, reading the activity's list on
 * every call rather than a copy, so whoever changes that list must notify the adapter. Entries
 * starting with NCM_CARD_JSON: or NCM_LOCAL_JSON: are shown as inflated cards filled from
 * parseCardJson, and anything else as a plain two-line TextView. Local-JSON rows hand clicks to
 * dedicated listener objects. Every other row gets an inline handler guarded by
 * activity.loadingPending, which either starts local playback through MediaPlaybackService or asks
 * activity.player to open the item.
 */
package unnamed

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import net.elritix.ncmusic.MediaPlaybackService
import net.elritix.ncmusic.NcMusicActivity
import net.elritix.ncmusic.NcMusicActivity.ResultAdapter.CardViewHolder
import net.elritix.ncmusic.NcMusicActivity.ResultAdapter.PlainViewHolder
import net.elritix.ncmusic.R

class ResultAdapter(private val activity: NcMusicActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type for card rows; plain rows use 0, and onCreateViewHolder picks the layout by
     * comparing with this.
     */
    val cardViewType = 1

    override fun getItemCount() = activity.searchResults.size

    /**
     * Only the prefix decides the type: "NCM_LOCAL_JSON:{...}" gives 1, "Some song" gives 0.
     */
    override fun getItemViewType(position: Int): Int {
        val raw = activity.searchResults[position]
        return if (raw.startsWith("NCM_CARD_JSON:") || raw.startsWith(
                "NCM_LOCAL_JSON:"
            )
        ) {
            cardViewType
        } else {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == cardViewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_video_card, parent, false)
            CardViewHolder(view)
        } else {
            // Plain rows are built in code: padding is in pixels, and long text is cut to two
            // lines with a trailing ellipsis.
            val tv = TextView(parent.context).apply {
                setPadding(24, 24, 24, 24)
                textSize = 16f
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            PlainViewHolder(tv)
        }
    }

    companion object {
        /**
         * Adds the "Publicado: " label unless the text already starts with an uppercase letter:
         * "há 2 dias" becomes "Publicado: há 2 dias" while "Ontem" stays; empty input gives just
         * the label.
         */
        @JvmStatic
        fun formatPublishedDate(raw: String): String {
            if (raw.isEmpty() || !raw[0].isUpperCase()) return "Publicado: $raw"
            return raw
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val raw = activity.searchResults[position]
        if (holder is CardViewHolder) {
            val meta = NcMusicActivity.parseCardJson(raw)
            if (meta != null) {
                holder.titleText.text = meta.title
                // Checked in order, so an item that is both channel-only and loading is shown as
                // channel-only. A loading item hides the channel and shows a placeholder until a
                // duration is known, and a live item shows the live marker in place of its
                // duration.
                when {
                    meta.isChannelOnly -> {
                        holder.durationIcon.isVisible = false
                        holder.durationText.isVisible = false
                        holder.channelIcon.isVisible = true
                        holder.channelText.isVisible = true
                        holder.channelText.text = meta.channel
                    }
                    meta.isLoading -> {
                        holder.durationIcon.isVisible = true
                        holder.durationText.isVisible = true
                        holder.durationText.text = meta.duration ?: "Calculando duração..."
                        holder.channelIcon.isVisible = false
                        holder.channelText.isVisible = false
                    }
                    else -> {
                        holder.durationIcon.isVisible = true
                        holder.durationText.isVisible = true
                        holder.durationText.text = if (meta.isLive) "🔴 AO VIVO" else (meta.duration ?: "Duração não disponível")
                        holder.channelIcon.isVisible = true
                        holder.channelText.isVisible = true
                        holder.channelText.text = meta.channel
                    }
                }
                // The published row is hidden when there is no date, so a recycled card does not
                // keep an old one.
                val pub = meta.published
                if (pub != null) {
                    holder.publishedRow.isVisible = true
                    holder.publishedText.text = formatPublishedDate(pub)
                } else {
                    holder.publishedRow.isVisible = false
                }
                // Accessibility text repeats the visible fields joined by ". ", e.g. "Song.
                // Duração: 3:45. Canal: X. Ontem" for a normal item.
                val cd = buildList {
                    add(meta.title)
                    if (meta.isChannelOnly) add(meta.channel)
                    else if (meta.isLoading) add(
                        if (meta.duration != null) "Duração: ${meta.duration}" else "Calculando duração"
                    )
                    else {
                        add(if (meta.isLive) "🔴 AO VIVO" else (meta.duration?.let { "Duração: $it" } ?: "Duração não disponível"))
                        add("Canal: ${meta.channel}")
                    }
                    pub?.let { add(formatPublishedDate(it)) }
                }.joinToString(". ")
                holder.itemView.contentDescription = cd
            } else {
                // On unparseable card JSON, the raw string becomes the title and the other text
                // fields are cleared, so a recycled card keeps none of its previous text.
                holder.titleText.text = raw
                holder.durationText.text = ""
                holder.channelText.text = ""
                holder.publishedRow.isVisible = false
                holder.itemView.contentDescription = raw
            }
        } else if (holder is PlainViewHolder) {
            holder.textView.text = raw
        }

        // Click wiring runs for both holder types on every bind and captures this bind's position.
        val iv = holder.itemView
        if (raw.startsWith("NCM_LOCAL_JSON:")) {
            NcMusicActivity.setOnClick(iv, MediaItemClickAction(position, raw, activity))
            iv.setOnLongClickListener(RawFavoriteClickListener(raw, activity))
        } else {
            // Computed at bind time for the long-click listener; the click handler recomputes its
            // text from the list as it is when clicked.
            val cardTitle = NcMusicActivity.formatCardTitle(raw, activity)

            NcMusicActivity.setOnClick(iv) {
                // loadingPending blocks repeated taps while an item is handled; each branch below
                // that finishes here clears it, but the playItem branch leaves it set.
                if (activity.loadingPending) {
                    activity.showStatus("Aguarde, processando...", true)
                    return@setOnClick
                }
                activity.loadingPending = true

                // O texto e lido de novo no clique, pois a lista pode ter mudado desde o bind
                val raw = activity.searchResults.getOrNull(position)
                    ?: run { activity.loadingPending = false; return@setOnClick }
                val currentText = NcMusicActivity.formatCardTitle(raw, activity)

                // Local playback applies only outside search, and only when the index exists in
                // localUris.
                if (activity.localMode && !activity.searching && position < activity.localUris.size) {
                    // Monta dados para startForegroundService
                    val title = if (position in activity.localTitles.indices)
                        // Only the first line becomes the title, so a title with an artist on its
                        // second line yields just the first line; without a localTitles entry, the
                        // card text is used instead.
                        activity.localTitles[position].lines().first()
                    else currentText.lines().first()
                    // Every local title is cut to its first line and sent with the full localUris
                    // list, both in the activity's list order.
                    val allLocalTitles = activity.localTitles.map { it.lines().first() }

                    activity.currentLocalIndex = position

                    val intent = Intent(activity, MediaPlaybackService::class.java).apply {
                        action = "net.elritix.ncmusic.ACTION_PLAY_LOCAL"
                        putExtra("extra_local_uri", activity.localUris[position])
                        putExtra("extra_title", title)
                        putStringArrayListExtra("extra_local_files", activity.localUris)
                        putStringArrayListExtra("extra_local_titles", ArrayList<String>().apply { addAll(allLocalTitles) })
                    }
                    // Android 8.0 and later restrict starting services from the background, so the
                    // foreground-start helper is used there and plain startService below that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) CompatHelper.startForegroundService(activity, intent)
                    else activity.startService(intent)

                    // The player UI is shown before playback actually starts; the custom buttons
                    // may be null, so ?. skips any that are missing.
                    activity.textMediaTitle.text = "Carregando: $title"
                    activity.textMediaTitle.isVisible = true
                    activity.playerView.isVisible = true
                    activity.playerView.showController()
                    activity.btnNextCustom?.isVisible = true
                    activity.btnPrevCustom?.isVisible = true
                    activity.btnPlayPauseCustom?.isVisible = true
                    activity.showStatus("Reproduzindo: $title", false)
                    // Released as soon as the intent is sent; this branch does not wait for the
                    // service.
                    activity.loadingPending = false

                } else {
                    // With the server offline, nothing is requested and the guard is released.
                    if (!activity.serverOnline) {
                        activity.showStatus("Servidor offline. Aguarde.", true)
                        activity.loadingPending = false
                    } else {
                        // A non-null result from abrir_item is taken as a new list of entries that
                        // replaces the results; null means the item is played directly.
                        val abrirResult = activity.player.callAttr("abrir_item", position)
                        if (abrirResult != null) {
                            activity.openedPlaylistIndex = position
                            activity.searching = true
                            // Clear and addAll keep the same list object the adapter reads, and a
                            // full refresh is needed because every row changed.
                            activity.searchResults.clear()
                            activity.searchResults.addAll(
                                abrirResult.asList().map { it.toString() }
                            )
                            activity.adapter.notifyDataSetChanged()
                            activity.recyclerResultados.scrollToPosition(0)
                            activity.searchCompleted = false
                            val totalRealResult = activity.player.callAttr("get_total_playlist_real")
                            // A missing or non-numeric total counts as 0, so the message falls
                            // back to the number of loaded results; "12" gives "12 vídeos
                            // encontrados." plus the hidden-videos note.
                            val totalReal = totalRealResult?.toString()?.toIntOrNull() ?: 0
                            val statusMsg = if (totalReal > 0) {
                                "$totalReal vídeos encontrados.\nVídeos indisponíveis estão ocultos."
                            } else {
                                "${activity.searchResults.size} vídeos encontrados."
                            }
                            activity.showStatus(statusMsg, false)
                            activity.loadingPending = false
                        } else {
                            // The current queue is confirmed and shuffle passed on before
                            // playItem; loadingPending stays set in this branch.
                            activity.player.callAttr("confirmar_fila_atual")
                            if (activity.shuffleEnabled) {
                                activity.player.callAttr("configurar_shuffle", true)
                            }
                            activity.showStatus("Carregando: $currentText", false)
                            NcMusicActivity.playItem(position, currentText, activity)
                        }
                    }
                }
            }

            iv.setOnLongClickListener(MediaItemLongClickListener(position, cardTitle, activity))

        }


    }
}
