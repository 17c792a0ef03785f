package unnamed

import android.app.Activity
import android.content.DialogInterface

/**
 * Closes the form once its result dialog is confirmed: kind 0 the sign-up, kind 1 the password reset.
 */
class CloseFormClickListener(val activity: Activity, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.finish()
    }
}
