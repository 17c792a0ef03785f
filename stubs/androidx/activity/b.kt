// Stand-in: obfuscated androidx.activity helper holding a pending Runnable (field i), and access to OnBackPressedCallback's internal members.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package androidx.activity

open class b { @JvmField var i: Runnable? = null }

object CallbackAccess {
    fun get(callback: OnBackPressedCallback): (() -> Unit)? = callback.enabledChangedCallback
    fun set(callback: OnBackPressedCallback, hook: (() -> Unit)?) { callback.enabledChangedCallback = hook }
    fun add(callback: OnBackPressedCallback, cancellable: Any) = callback.addCancellable(cancellable as Cancellable)
    fun remove(callback: OnBackPressedCallback, cancellable: Any) = callback.removeCancellable(cancellable as Cancellable)
}
