// Stand-in: same-package access to CoordinatorLayout's package-private setWindowInsets for the tree's insets listener copy.
package androidx.coordinatorlayout.widget

import androidx.core.view.WindowInsetsCompat

object CoordinatorLayoutAccess {
    @JvmStatic fun setWindowInsets(layout: CoordinatorLayout, insets: WindowInsetsCompat?): WindowInsetsCompat? = layout.setWindowInsets(insets)
}
