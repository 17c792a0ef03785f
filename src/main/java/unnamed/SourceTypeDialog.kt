/*
 * Inflates the favourites layout as a bottom sheet and, once its views exist, gives every listed
 * button a BottomSheetClickListener that holds this fragment and that button's position.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.elritix.ncmusic.R

/**
 * Bottom sheet of favourite categories; the chosen key ("video", "playlist", "channel", "radio",
 * "folder") goes to onTypeSelected.
 */
class SourceTypeDialog : BottomSheetDialogFragment() {
    var onTypeSelected: ((String) -> Any?)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_favoritos, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val itens = listOf(R.id.btnFecharFavoritos, R.id.itemFavVideos, R.id.itemFavPlaylists, R.id.itemFavCanais,
            R.id.itemFavRadios, R.id.itemFavPastas)
        // The list position is the kind passed on: 0 is the close button and 1 to 5 the five
        // categories, so reordering itens changes what each tap means. A missing id throws.
        itens.forEachIndexed { kind, id -> view.findViewById<View>(id)!!.setOnClickListener(BottomSheetClickListener(this, kind)) }
    }
}
