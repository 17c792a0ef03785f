package net.elritix.ncmusic.NcMusicActivity.ResultAdapter

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The row view is itself the TextView, so no lookup is needed.
 */
class PlainViewHolder(text: TextView) : RecyclerView.ViewHolder(text) {
    val textView: TextView = text
}
