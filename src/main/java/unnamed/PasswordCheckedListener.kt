/*
 * Shows or masks the password field each time the checkbox changes.
 */
package unnamed

import android.text.InputType
import android.widget.CompoundButton
import net.elritix.ncmusic.LoginActivity

class PasswordCheckedListener(
    val activity: LoginActivity,
    val kind: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        activity.editSenha.inputType = InputType.TYPE_CLASS_TEXT or
                if (checked) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD
        // Puts the cursor after the last character once the input type has changed.
        activity.editSenha.setSelection(activity.editSenha.text.length)
    }
}
