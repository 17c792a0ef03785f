package net.elritix.ncmusic.NcMusicActivity.ResultAdapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.elritix.ncmusic.R

/**
 * Every card view is looked up once here, so binding a recycled row needs no further findViewById
 * calls.
 */
class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleText: TextView     = view.findViewById(R.id.textCardTitle)
    val durationText: TextView  = view.findViewById(R.id.textCardDuration)
    val durationIcon: View      = view.findViewById(R.id.iconCardDuration)
    val channelText: TextView   = view.findViewById(R.id.textCardChannel)
    val channelIcon: View       = view.findViewById(R.id.iconCardChannel)
    val publishedText: TextView = view.findViewById(R.id.textCardPublished)
    val publishedRow: View      = view.findViewById(R.id.rowCardPublished)
}
