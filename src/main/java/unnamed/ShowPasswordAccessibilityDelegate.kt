/*
 * Makes a view's accessibility node read the show-passwords string: the default node setup runs
 * first, then both its text and content description are replaced by R.string.mostrar_senhas.
 */
package unnamed

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import net.elritix.ncmusic.R

class ShowPasswordAccessibilityDelegate(val kind: Int) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.text = host.context.getString(R.string.mostrar_senhas)
        info.contentDescription = host.context.getString(R.string.mostrar_senhas)
    }
}
