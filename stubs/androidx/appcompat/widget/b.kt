// Stand-in: obfuscated appcompat ActionMenuPresenter of the shrunk build (j = menu, l = presenter callback, F = open submenu id), and same-package access to ScrollingTabContainerView.mTabSelector.
package androidx.appcompat.widget

import androidx.appcompat.view.menu.MenuBuilder
import unnamed.MenuPresenterCallback

open class b {
    @JvmField var j: MenuBuilder? = null
    @JvmField var l: MenuPresenterCallback? = null
    @JvmField var F: Int = 0
}

object ScrollingTabAccess {
    @JvmStatic fun getTabSelector(view: ScrollingTabContainerView): Runnable? = view.mTabSelector
    @JvmStatic fun setTabSelector(view: ScrollingTabContainerView, selector: Runnable?) { view.mTabSelector = selector }
}
