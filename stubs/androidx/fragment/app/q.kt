// Stand-in: obfuscated androidx.fragment names of the shrunk build: q = FragmentManager (back callback view), x = special-effects operation, i = a fragment state (type only).
package androidx.fragment.app

import androidx.activity.OnBackPressedCallback
import unnamed.OnBackPressedDispatcher

/** FragmentManager as its back callback sees it: t = execPendingActions, h = the callback, I = popBackStackImmediate, g = the dispatcher. */
abstract class q {
    abstract val h: OnBackPressedCallback
    abstract val g: OnBackPressedDispatcher
    abstract fun t(allowStateLoss: Boolean): Boolean
    abstract fun I(): Boolean
}

abstract class x { abstract fun a() }

open class i
