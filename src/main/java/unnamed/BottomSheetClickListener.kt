/*
 * Handles taps in SourceTypeDialog. Kind 0 only dismisses. Kinds 1 to 4 report "video",
 * "playlist", "channel" or "radio", and any other kind reports "folder". Each one dismisses
 * afterwards, and the report is skipped when onTypeSelected is null.
 */
package unnamed

import android.view.View

class BottomSheetClickListener(val owner: SourceTypeDialog, val kind: Int): View.OnClickListener {
    override fun onClick(v: View) {
        when(kind) {
            0 -> owner.dismiss()
            1 -> { owner.onTypeSelected?.invoke("video"); owner.dismiss() }
            2 -> { owner.onTypeSelected?.invoke("playlist"); owner.dismiss() }

            3 -> { owner.onTypeSelected?.invoke("channel"); owner.dismiss() }

            4-> { owner.onTypeSelected?.invoke("radio"); owner.dismiss() }
            else -> { owner.onTypeSelected?.invoke("folder"); owner.dismiss() }
        }
    }
}
