// Stand-in: renamed androidx core/emoji2/localbroadcastmanager, appcompat, recyclerview and window internals that the tree's copies call (compile only).
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.Window
import android.view.WindowInsetsController
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.SubMenuBuilder
import androidx.appcompat.widget.ScrollingTabContainerView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.coordinatorlayout.widget.CoordinatorLayoutAccess
import androidx.core.graphics.TypefaceCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.provider.FontsContractCompat
import androidx.core.view.WindowInsetsCompat
import androidx.emoji2.text.EmojiCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerViewAccess
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

// core: ActivityRecreator (reflective relaunch below API 28)
object RecreateHelper {
    private val activityThread: Class<*>? = runCatching { Class.forName("android.app.ActivityThread") }.getOrNull()
    private fun stopMethod(vararg types: Class<*>): Method? =
        runCatching { activityThread!!.getDeclaredMethod("performStopActivity", *types).apply { isAccessible = true } }.getOrNull()
    private fun activityField(name: String): Field = Activity::class.java.getDeclaredField(name).apply { isAccessible = true }

    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val stopActivityMethod: Method? = stopMethod(IBinder::class.java, java.lang.Boolean.TYPE, String::class.java)
    @JvmField val stopActivityCompatMethod: Method? = stopMethod(IBinder::class.java, java.lang.Boolean.TYPE)
    @JvmField val requestRelaunchMethod: Method? = runCatching {
        activityThread!!.declaredMethods.first { it.name == "requestRelaunchActivity" }.apply { isAccessible = true }
    }.getOrNull()
    val performStopWithReasonMethod: Method? get() = stopActivityMethod
    val performStopMethod: Method get() = stopActivityCompatMethod ?: throw NoSuchMethodException("performStopActivity")
    val tokenField: Field get() = activityField("mToken")
    val mainThreadField: Field get() = activityField("mMainThread")
}

interface RecreationCallbacks { var recreatingToken: Any? }

/** ActivityRecreator.LifecycleCheckCallbacks: remembers the token being recreated; forgets the activity once destroyed. */
open class RecreateLifecycleCallbacks(@JvmField var activity: Activity?) : Application.ActivityLifecycleCallbacks, RecreationCallbacks {
    override var recreatingToken: Any? = null
    override fun onActivityCreated(a: Activity, b: Bundle?) {}
    override fun onActivityStarted(a: Activity) {}
    override fun onActivityResumed(a: Activity) {}
    /**
     * This does nothing here. The lifecycle-check callbacks of androidx ActivityRecreator can
     * queue a stop of the activity being recreated when it pauses after its destroy.
     */
    override fun onActivityPaused(a: Activity) {}
    override fun onActivityStopped(a: Activity) {}
    override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
    override fun onActivityDestroyed(a: Activity) { if (a === activity) activity = null }
}
/** Posted lambdas of ActivityRecreator: kind 1 stores the token (TaskRunnable3 kind 1). */
open class TokenPostTask(kind: Int, callbacks: Any?, token: Any?) : Runnable by TaskRunnable3(kind, callbacks, token)
open class CallbacksPostTask(kind: Int, private val application: Application, private val callbacks: Application.ActivityLifecycleCallbacks) : Runnable {
    override fun run() = application.unregisterActivityLifecycleCallbacks(callbacks)
}

// core: fonts / emoji2 FontRequest loader
interface FontMetadataLoader {
    val lock: Any
    val context: Context
    val loaderCallback: InitCallback?
    fun retrieveFontInfo(): FontsContractCompat.FontInfo
    fun cleanUp()
}
interface FontLoader { val lock: Any; var executor: Executor? }
object FontFileUtil {
    @JvmStatic fun readMetadata(buffer: ByteBuffer): Any = throw UnsupportedOperationException("stand-in: emoji2 MetadataListReader")
}
open class EmojiMetadata(@JvmField val typeface: Typeface, @JvmField val metadata: Any?)

/** emoji2 loader callback that shuts its executor down once loading ends. */
open class ExecutorLoadCallback(private val callback: InitCallback, private val executor: ThreadPoolExecutor) : EmojiCompat.MetadataRepoLoaderCallback() {
    override fun onLoaded(metadataRepo: androidx.emoji2.text.MetadataRepo) = try { callback.onLoaded(metadataRepo) } finally { executor.shutdown() }
    override fun onFailed(throwable: Throwable?) = try { callback.onFailed(throwable) } finally { executor.shutdown() }
}
/** EmojiCompatInitializer's delayed load. */
open class DelayedAction(kind: Int) : Runnable {
    override fun run() { if (EmojiCompat.isConfigured()) EmojiCompat.get().load() }
}
open class TextViewHelper(@JvmField val textView: TextView?)

// core: handlers, SDK extensions, pools, views, menus, content info, insets

/** Pools.SimplePool. */
open class ObjectPool(maxPoolSize: Int) {
    /**
     * A maxPoolSize of 0 is accepted here and gives a pool whose release always returns false.
     * androidx Pools.SimplePool rejects a size of 0 or less with IllegalArgumentException.
     */
    private val pool = arrayOfNulls<Any>(maxPoolSize)
    private var size = 0
    open fun acquire(): Any? = if (size == 0) null else pool[--size].also { pool[size] = null }
    open fun release(instance: Any): Boolean {
        check((0 until size).none { pool[it] === instance }) { "Already in the pool!" }
        if (size == pool.size) return false
        pool[size++] = instance
        return true
    }
}

/** MenuHostHelper's per-provider record. */
interface Callbacks { val action: Runnable; val listeners: MutableCollection<Any?>; fun release() }
fun eventFor(state: LifecycleState): Lifecycle.Event? = Lifecycle.Event.downFrom(Lifecycle.State.valueOf(state.name))

interface ContentInfoSource {
    fun getClip(): ClipData
    fun getFlags(): Int
    fun getSource(): Int
    fun toContentInfo(): ContentInfo?
}
open class PlatformContentInfo(@JvmField val uri: Uri?, @JvmField val description: ClipDescription?, @JvmField val linkUri: Uri?)
open class FallbackContentInfo(@JvmField val uri: Uri?, @JvmField val description: ClipDescription?, @JvmField val linkUri: Uri?, @JvmField val source: Int)
interface MainHandlerSource

open class LegacyInsetsController(@JvmField val view: View?)
open class ModernInsetsController(@JvmField var view: View?) { @JvmField var controller: WindowInsetsController? = view?.windowInsetsController }
fun CoordinatorLayout.setWindowInsets(insets: WindowInsetsCompat?): WindowInsetsCompat? = CoordinatorLayoutAccess.setWindowInsets(this, insets)

/** AccessibilityViewCommand as the tree implements it (nullable view). */
interface ViewCommand { fun perform(view: View?, action: androidx.core.view.accessibility.AccessibilityViewCommand.CommandArguments?): Boolean }

/** ViewPager2 a11y holder. */
interface PagerHolder { val pager: Any? }

// localbroadcastmanager: LocalBroadcastManager's state (the receivers map is also its lock) and its records
open class LocalBroadcasts(@JvmField val appContext: Context) {
    @JvmField val receivers = HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>>()
    @JvmField val pendingBroadcasts = ArrayList<BroadcastRecord>()
}
open class BroadcastRecord(@JvmField val intent: Intent, @JvmField val receivers: ArrayList<ReceiverRecord>)
open class ReceiverRecord(@JvmField val receiver: BroadcastReceiver) { @JvmField var dead = false }

// appcompat: menus
/** MenuPresenter.Callback as the tree implements it (nullable menus). */
interface MenuPresenterCallback {
    fun onCloseMenu(menu: MenuBuilder?, allMenusAreClosing: Boolean)
    fun onOpenSubMenu(menu: MenuBuilder?): Boolean
}

/** CascadingMenuPopup's hover listener under the tree's names. */
interface MenuHoverListener {
    fun cancelPendingCallbacks(menu: MenuBuilder?, item: MenuItem?)
    fun postDelayedSelection(menu: MenuBuilder?, selection: MenuItem?)
}
interface CascadingPopup { val hoverHandler: Handler; val shownMenus: List<*> }
interface ShownMenu { val menu: MenuBuilder }
/** Closes the deeper submenu, then opens the hovered item's submenu. */
open class HoverSelectRunnable(kind: Int, owner: Any?, private val next: ShownMenu?, private val item: MenuItem?, private val menu: MenuBuilder?) : Runnable {
    override fun run() {
        next?.menu?.close(false)
        if (item != null && item.isEnabled && item.hasSubMenu()) menu?.performItemAction(item, 0)
    }
}
interface ActivityDelegate { val window: Window; fun handleMenuClosed(menu: MenuBuilder?) }

var ScrollingTabContainerView.mTabSelector: Runnable?
    get() = androidx.appcompat.widget.ScrollingTabAccess.getTabSelector(this)
    set(value) = androidx.appcompat.widget.ScrollingTabAccess.setTabSelector(this, value)

// recyclerview
/** ViewBoundsCheck.Callback (horizontal) under the tree's names. */
interface ViewBoundsCallback {
    fun getChildAt(index: Int): View?
    fun getPaddingLeft(): Int
    fun getVisibleWidth(): Int
    fun getDecoratedLeftWithMargin(view: View?): Int
    fun getDecoratedRightWithMargin(view: View?): Int
}
/** ViewBoundsCheck.Callback (vertical) and the insets / special-effect hooks TypedWrapper serves. */
interface LayoutInterface { fun getChildAt(index: Int): View?; fun getTopPadding(): Int; fun getContentHeight(): Int }
interface MarginInterface { fun getTopWithMargin(view: View?): Int; fun getBottomWithMargin(view: View?): Int }
interface ScrollInterface { fun onApplyWindowInsets(view: View?, insets: WindowInsetsCompat?): WindowInsetsCompat? }
interface ViewHolderInterface { fun finish() }

fun RecyclerView.dispatchChildDetached(child: View) = RecyclerViewAccess.dispatchChildDetached(this, child)
fun RecyclerView.exceptionLabel(): String = RecyclerViewAccess.exceptionLabel(this)

/** DefaultItemAnimator.ChangeInfo and the animator state the change runnable uses. */
interface ChangeRecord {
    val oldHolder: RecyclerView.ViewHolder?
    val newHolder: RecyclerView.ViewHolder?
    val fromX: Int
    val fromY: Int
    val toX: Int
    val toY: Int
}
interface ItemChangeAnimator {
    val changeAnimations: MutableList<RecyclerView.ViewHolder?>
    val changeDuration: Long
    val pendingChangeLists: MutableList<*>
}
/** End of a change animation: resets the view and drops its holder from the running set (which 0 = old, 1 = new). */
open class ChangeAnimationListener(
    private val animator: ItemChangeAnimator, private val change: ChangeRecord,
    private val animation: ViewPropertyAnimator, private val view: View, private val which: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(a: Animator) {
        animation.setListener(null)
        view.alpha = 1f
        view.translationX = 0f
        view.translationY = 0f
        // This only drops the holder. androidx DefaultItemAnimator also calls
        // dispatchChangeFinished and dispatchFinishedWhenDone at this point, so here the item
        // animator's listeners are never told that the change ended.
        animator.changeAnimations.remove(if (which == 0) change.oldHolder else change.newHolder)
    }
}

// window
interface WindowInfoSource
interface WindowLayoutBackend
interface LayoutCallback
interface WindowFeature
interface Track
interface ValueCollector<T> { suspend fun collect(value: T) }
interface StateDataFlow : DataFlow

object FlowDefaults {
    @JvmField val KEY_SELECTOR: (Any?) -> Any? = { it }
    @JvmField val EQUIVALENCE: (Any?, Any?) -> Boolean = { old, new -> old == new }
}

/** distinctUntilChanged over an upstream flow. */
open class DistinctDataFlow(@JvmField val upstream: DataFlow) : DataFlow {
    @JvmField val keySelector: (Any?) -> Any? = FlowDefaults.KEY_SELECTOR
    @JvmField val equivalence: (Any?, Any?) -> Boolean = FlowDefaults.EQUIVALENCE
    override suspend fun collect(collector: suspend (Any?) -> Any?): Any? {
        var previous: Any? = this
        return upstream.collect { value ->
            val key = keySelector(value)
            if (previous === this || !equivalence(previous, key)) { previous = key; collector(value) } else Unit
        }
    }
    override fun getData(): DataStream = upstream.getData()
}

/** WindowInfoTrackerImpl.windowLayoutInfo's flow block (source, activity, completion). */
open class RepositoryLoadBlock(@JvmField val source: Any?, @JvmField val activity: Activity, @JvmField val completion: Any?)
/** Two R8 classes under one name: the window flow builder around a block, and a network tracker's capabilities holder. */
open class BlockWrapper(@JvmField val block: Any?) { @JvmField var capabilities: NetworkCapabilities? = null }
/** The window-layout flow's collector (WindowInfoTracker callback adapter). */
class WindowLayoutCollector(private val kind: Int, private val controller: WindowLayoutController) : suspend (Any?) -> Any? {
    override suspend fun invoke(value: Any?): Any? = throw UnsupportedOperationException("stand-in: window layout collector")
}

/** window SpecificationComputer, emoji2 MetadataRepoLoaderCallback and Dagger provider statics under one R8 name. */
abstract class InitCallback {
    abstract fun check(message: String, condition: (Any) -> Boolean): InitCallback
    abstract fun getValue(): Any?
    open fun onLoaded(metadata: Any?) {}
    open fun onFailed(throwable: Throwable?) {}
    companion object {
        @JvmField val provider: Any? = null
        @JvmField val INSTANCE: Any? = null
    }
}
enum class VerificationMode { STRICT, LOG, QUIET }

/** window FailedSpecification: STRICT throws, LOG logs, QUIET gives null. */
open class FailedValidation(
    private val value: Any, private val tag: String, private val message: String,
    private val logger: Logger, private val verificationMode: VerificationMode
) : InitCallback() {
    override fun check(message: String, condition: (Any) -> Boolean): InitCallback = this
    override fun getValue(): Any? = when (verificationMode) {
        // STRICT throws IllegalStateException here, whereas androidx window's FailedSpecification
        // throws its own WindowStrictModeException.
        VerificationMode.STRICT -> throw IllegalStateException("$message value: $value")
        VerificationMode.LOG -> { logger.debug(tag, "$message value: $value"); null }
        VerificationMode.QUIET -> null
    }
}

/** window core Logger; the companion is the default (android.util.Log) logger. */
interface Logger {
    fun debug(tag: String, message: String)
    companion object : Logger { override fun debug(tag: String, message: String) { android.util.Log.d(tag, message) } }
}

/** window Version's lazy BigInteger (SwitchFunction 4 computes it). */
class DeferredValue(private val kind: Int, private val version: Version) : () -> Any? {
    override fun invoke(): Any? = SwitchFunction(kind, version).invoke()
}

// WorkManager's TaskExecutor (also a type of the ads graph)
interface TaskExecutor { fun execute(task: Runnable) }
