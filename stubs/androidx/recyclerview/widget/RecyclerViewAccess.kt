// Stand-in: same-package access to RecyclerView's package-private members.
package androidx.recyclerview.widget

import android.view.View

object RecyclerViewAccess {
    @JvmStatic fun dispatchChildDetached(view: RecyclerView, child: View) = view.dispatchChildDetached(child)
    @JvmStatic fun exceptionLabel(view: RecyclerView): String = view.exceptionLabel()
}
