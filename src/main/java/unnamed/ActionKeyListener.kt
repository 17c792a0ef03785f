package unnamed

import android.view.KeyEvent
import android.view.View

/** Key listener of a dialog that must not be left: kind 1 swallows the back and home keys. */
class ActionKeyListener(val kind: Int) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean =
        kind == 1 && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
}
