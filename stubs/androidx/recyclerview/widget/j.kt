// Stand-in: obfuscated RecyclerView.LayoutManager subclass of the shrunk build (j), and same-package access to RecyclerView's package-private members.
package androidx.recyclerview.widget

import android.view.View

abstract class j : RecyclerView.LayoutManager()

object RecyclerViewAccess {
    @JvmStatic fun dispatchChildDetached(view: RecyclerView, child: View) = view.dispatchChildDetached(child)
    @JvmStatic fun exceptionLabel(view: RecyclerView): String = view.exceptionLabel()
}
