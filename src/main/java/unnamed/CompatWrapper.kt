/*
 * Adapts many unrelated objects to the callback interfaces it implements, with behavior chosen by
 * the type code and the object held in target. Each constructor fixes the type and builds or
 * accepts the target. Each interface method casts target to the class it expects, so calling a
 * method that does not match how the wrapper was built makes the cast throw. Among the methods,
 * only onCloseMenu, onOpenSubMenu, perform and toString branch on type; the rest rely on the cast
 * alone.
 */
package unnamed

import android.content.ClipData
import android.content.ClipDescription
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.WindowInsetsController
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.SubMenuBuilder
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.gms.tasks.Task
import java.io.File
import java.io.IOException
import java.io.StringWriter
import java.lang.reflect.InvocationTargetException
import java.nio.charset.Charset
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

/**
 * target is a var because the secondary constructors call the primary one with null and assign it
 * afterwards.
 */
class CompatWrapper(val type: Int, var target: Any?) :
    MenuPresenterCallback,
    MenuHoverListener,
    ContentInfoSource,
    ViewBoundsCallback,
    SessionFileSource,
    InstanceSource,
    CorruptionHandler,
    SuccessListener,
    ViewCommand,
    SuccessStep,
    ProtoSchemaSource,
    MainHandlerSource,
    WindowInfoSource {
    companion object {
        /**
         * Type 1 matches no constructor branch, so placeholder's target stays null and any method
         * that casts it throws.
         */
        val placeholder = CompatWrapper(1)
        val fallbackInfo = BasicInfoSource(1)
    }

    /**
     * Only type codes 2, 10 and 21 set target here; any other code leaves it null.
     */
    constructor(type: Int) : this(type, null) {
        when (type) {
            2 -> {
                val info: MessageInfoSource =
                    try {
                        // The factory is loaded by reflection, and any Exception, including a
                        // missing class, falls back to fallbackInfo.
                        Class
                            .forName("com.google.protobuf.DescriptorMessageInfoFactory")
                            .getDeclaredMethod("getInstance", *emptyArray())
                            .invoke(null, *emptyArray()) as MessageInfoSource
                    } catch (e: Exception) {
                        fallbackInfo
                    }
                val sources = arrayOf<MessageInfoSource>(BasicInfoSource.shared, info)
                val combined = CombinedInfoSource(sources)
                val charset: Charset = ProtoCharsets.charset
                this.target = combined
            }
            10 -> {
                // Main-looper handler whose messages are not synchronized with vsync
                val mainLooper = Looper.getMainLooper()
                this.target =
                    if (Build.VERSION.SDK_INT >= 28) {
                        // Handler.createAsync exists from API 28. Older versions reach Handler's
                        // hidden (Looper, Callback, boolean) constructor by reflection, passing
                        // TRUE for the flag.
                        Handler.createAsync(mainLooper)
                    } else {
                        try {
                            Handler::class.java
                                .getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, java.lang.Boolean.TYPE)
                                .newInstance(mainLooper, null, java.lang.Boolean.TRUE)
                        } catch (e: IllegalAccessException) {
                            // If that constructor is missing or inaccessible, an ordinary Handler
                            // on the main looper is used instead.
                            Handler(mainLooper)
                        } catch (e: InstantiationException) {
                            Handler(mainLooper)
                        } catch (e: NoSuchMethodException) {
                            Handler(mainLooper)
                        } catch (e: InvocationTargetException) {
                            // An exception thrown by the constructor itself is unwrapped.
                            // Unchecked exceptions and errors are rethrown as they are; anything
                            // else is wrapped in RuntimeException.
                            val cause = e.cause
                            if (cause is RuntimeException) {
                                throw cause
                            }
                            if (cause is Error) {
                                throw cause
                            }
                            throw RuntimeException(cause)
                        }
                    }
            }
            21 -> {
                this.target = Registry.defaultEntry
            }
        }
    }

    constructor(backend: WindowLayoutBackend) : this(28, backend)

    constructor(produceNewData: Function1<*, *>) : this(20, produceNewData)

    /**
     * API 30 and later get a ModernInsetsController bound to the view; older versions get a
     * LegacyInsetsController. Both use type 23.
     */
    constructor(view: View?) : this(23, null) {
        this.target =
            if (Build.VERSION.SDK_INT >= 30) {
                val obj = ModernInsetsController(view)
                obj.view = view
                obj
            } else {
                LegacyInsetsController(view)
            }
    }

    /**
     * A supplied controller always gets a ModernInsetsController with no view, whatever the API
     * level.
     */
    constructor(controller: WindowInsetsController?) : this(23, null) {
        val obj = ModernInsetsController(null)
        obj.controller = controller
        this.target = obj
    }

    constructor(view: TextView?) : this(12, null) {
        CommonUtils.checkNotNull(view, "textView cannot be null")
        this.target = TextViewHelper(view)
    }

    constructor(uri: Uri?, description: ClipDescription?, linkUri: Uri?) : this(14, null) {
        // API 25 and later wrap the values in PlatformContentInfo; older versions use
        // FallbackContentInfo.
        this.target =
            if (Build.VERSION.SDK_INT >= 25) {
                PlatformContentInfo(uri, description, linkUri)
            } else {
                FallbackContentInfo(uri, description, linkUri, 14)
            }
    }

    constructor(info: ContentInfo) : this(8, info)

    override fun getClip(): ClipData {
        return (target as ContentInfo).clip
    }

    /**
     * Left edge including the item's margin, for example decorated left 40 with leftMargin 8 gives
     * 32. view must be non-null and use RecyclerView.LayoutParams.
     */
    override fun getDecoratedLeftWithMargin(view: View?): Int {
        val layoutParams = view!!.getLayoutParams() as RecyclerView.LayoutParams
        return (target as RecyclerView.LayoutManager)
            .getDecoratedLeft(
                view,
            ) - layoutParams.leftMargin
    }

    /**
     * Removes only messages whose token is menu, which are the ones postDelayedSelection posts for
     * that menu.
     */
    override fun cancelPendingCallbacks(menu: MenuBuilder?, item: MenuItem?) {
        (target as CascadingPopup).hoverHandler.removeCallbacksAndMessages(menu)
    }

    override fun getDataDirFile(): File? {
        return (target as SessionFiles).dataDirFile
    }

    override fun getCacheDirFile(): File? {
        return (target as SessionFiles).cacheDirFile
    }

    override fun getPaddingLeft(): Int {
        return (target as RecyclerView.LayoutManager).paddingLeft
    }

    override fun getFilesDirFile(): File? {
        return (target as SessionFiles).filesDirFile
    }

    /**
     * Builds configs for DEFAULT, HIGHEST and VERY_LOW. Only VERY_LOW gets a non-empty flag set,
     * holding DEVICE_IDLE. target must supply the clock; a null clock throws NullPointerException
     * once the map is built.
     */
    override fun get(): Any? {
        val clock = (target as ClockProvider).get() as TimeSource?
        val map = HashMap<Priority, PriorityConfig>()
        val priority = Priority.DEFAULT
        val flags: Set<*>? = Collections.emptySet<Any>()
        if (flags == null) {
            throw NullPointerException("Null flags")
        }
        map[priority] = PriorityConfig(30000L, 86400000L, flags)
        val highestPriority = Priority.HIGHEST
        val highestFlags: Set<*>? = Collections.emptySet<Any>()
        if (highestFlags == null) {
            throw NullPointerException("Null flags")
        }
        map[highestPriority] = PriorityConfig(1000L, 86400000L, highestFlags)
        val lowPriority = Priority.VERY_LOW
        if ((Collections.emptySet<Any>() as Set<*>?) == null) {
            throw NullPointerException("Null flags")
        }
        val idleFlags: Set<*>? =
            Collections.unmodifiableSet(
                HashSet(
                    Arrays.asList(SchedulingFlag.DEVICE_IDLE),
                ),
            )
        if (idleFlags == null) {
            throw NullPointerException("Null flags")
        }
        map[lowPriority] = PriorityConfig(86400000L, 86400000L, idleFlags)
        if (clock == null) {
            throw NullPointerException("missing required property: clock")
        }
        // Every Priority value needs an entry. Adding a priority without configuring it here
        // makes this throw.
        if (map.keys.size < Priority.values().size) {
            throw IllegalStateException("Not all priorities have been configured")
        }
        return SchedulerConfig(clock, map)
    }

    override fun getFlags(): Int {
        return (target as ContentInfo).flags
    }

    override fun getCurrentFile(): SessionDetails? {
        return (target as SessionFiles).entry?.details as SessionDetails?
    }

    override fun getVisibleWidth(): Int {
        val manager = target as RecyclerView.LayoutManager
        // Gives the right edge of the content area: width 1080 with paddingRight 16 gives 1064.
        return manager.width - manager.paddingRight
    }

    override fun invokeFunction(error: CorruptionError?): Any? {
        // This is an unchecked cast: target must be a one-argument function, and its return value
        // is passed back unchanged.
        val function1 = target as Function1<Any?, Any?>
        return function1.invoke(error)
    }

    override fun postDelayedSelection(
        menu: MenuBuilder?,
        selection: MenuItem?,
    ) {
        val popup = (target as CascadingPopup)
        // A null token clears every pending message on the handler, so any earlier delayed
        // selection is dropped before the new one is posted.
        popup.hoverHandler.removeCallbacksAndMessages(null)
        var i = 0
        val shownMenus = popup.shownMenus
        val count = shownMenus.size
        // Finds the index of menu among the shown menus by identity. When it is absent, i becomes
        // -1 and nothing is posted.
        while (true) {
            if (i >= count) {
                i = -1
                break
            } else if (menu === (shownMenus[i] as ShownMenu).menu) {
                break
            } else {
                i++
            }
        }
        if (i == -1) {
            return
        }
        // Passes the menu after the found one, or null for the last. With 3 shown menus and menu
        // at index 2, nextIndex is 3 and null is passed. The runnable fires 200 ms later on the
        // uptime clock, with menu as its token.
        val nextIndex = i + 1
        popup.hoverHandler.postAtTime(HoverSelectRunnable(0, this, if (nextIndex < shownMenus.size) shownMenus[nextIndex] as ShownMenu else null, selection, menu), menu, SystemClock.uptimeMillis() + 200)
    }

    override fun toContentInfo(): ContentInfo? {
        return target as ContentInfo?
    }

    override fun getLogFile(): File? {
        // entry must be set here, or the !! throws NullPointerException.
        return (target as SessionFiles).entry!!.file as File?
    }

    override fun getChildAt(index: Int): View? {
        return (target as RecyclerView.LayoutManager).getChildAt(index)
    }

    override fun getTempFile(): File? {
        return (target as SessionFiles).tempFile
    }

    override fun onCloseMenu(
        menu: MenuBuilder?,
        allMenusAreClosing: Boolean,
    ) {
        // Type 3 closes the root menu when a submenu closes and then notifies the callback if one
        // is present. Every other type hands the menu to ActivityDelegate.handleMenuClosed.
        when (type) {
            3 -> {
                if (menu is SubMenuBuilder) {
                    menu.getRootMenu().close(false)
                }
                val callback = (target as androidx.appcompat.widget.b).l
                callback?.onCloseMenu(menu, allMenusAreClosing)
            }
            else -> {
                (target as ActivityDelegate).handleMenuClosed(menu)
            }
        }
    }

    override fun onSuccess(obj: Any?) {
        (((target as SuccessBinding).owner as BoundOwner)).controller.notifyChanged()
    }

    override fun getSource(): Int {
        return (target as ContentInfo).source
    }

    override fun perform(
        view: View?,
        action: AccessibilityViewCommand.CommandArguments?,
    ): Boolean {
        // Type 11 closes the drawer holding view only when it is open and not locked open, and
        // reports whether it acted. Any other type reads view's current item as a ViewPager2 and
        // moves the held pager to one item before it with a smooth scroll, e.g. from 3 to 2. That
        // path returns true even when user input is disabled and nothing moves.
        return when (type) {
            11 -> {
                val drawer = target as DrawerLayout
                if (drawer
                        .isDrawerOpen(view!!) && drawer.getDrawerLockMode(view) != DrawerLayout.LOCK_MODE_LOCKED_OPEN
                ) {
                    drawer.closeDrawer(view, true)
                    true
                } else {
                    false
                }
            }
            else -> {
                val pager = view as ViewPager2
                val i = pager.getCurrentItem() - 1
                val viewPager2 = (target as PagerHolder).pager as ViewPager2
                if (viewPager2.isUserInputEnabled) {
                    viewPager2.setCurrentItem(i, true)
                }
                true
            }
        }
    }

    override fun getDecoratedRightWithMargin(view: View?): Int {
        val layoutParams = view!!.getLayoutParams() as RecyclerView.LayoutParams
        return (target as RecyclerView.LayoutManager)
            .getDecoratedRight(
                view,
            ) + layoutParams.rightMargin
    }

    override fun getExternalFile(): File? {
        return (target as SessionFiles).externalFile
    }

    override fun onOpenSubMenu(menu: MenuBuilder?): Boolean {
        // Types other than 3 pass the opening to the window callback, if any, under
        // FEATURE_SUPPORT_ACTION_BAR. They return true even without a callback, and menu must be
        // non-null on that path.
        when (type) {
            3 -> {
                val presenter = target as androidx.appcompat.widget.b

                if (menu === presenter.j) {
                    return false
                }

                // menu must be a SubMenuBuilder here, otherwise the cast throws. The result is false
                // when no callback is set.
                presenter.F = (menu as SubMenuBuilder).getItem().itemId
                val callback = presenter.l
                return callback?.onOpenSubMenu(menu) ?: false
            }
            else -> {
                (target as ActivityDelegate).window.getCallback()?.onMenuOpened(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu!!)
                return true
            }
        }
    }

    /**
     * Writes obj as JSON through a JsonValueWriter built from the encoders and the null-handling
     * setting in target's JsonEncoderConfig.
     */
    fun serializeToString(obj: Any?): String {
        val stringWriter = StringWriter()
        try {
            val config = target as JsonEncoderConfig
            val writer = JsonValueWriter(stringWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues)
            writer.add(obj)
            writer.finish()
            // Flushing pushes any buffered output into stringWriter before its text is read.
            writer.jsonWriter.flush()
        } catch (e: IOException) {
            // ignored; whatever was written so far is returned
        }
        return stringWriter.toString()
    }

    /**
     * A null input ends the step with a completed null task and no upload. Otherwise the
     * controller is prepared first, then the current ReportSettings are uploaded and completion is
     * completed. All of this happens before the already-completed task is returned.
     */
    override fun then(obj: Any?): Task<*> {
        return if (obj == null) {
            TaskUtils.completedTask(null)
        } else {
            val state = target as ContinuationState
            ReportController.prepare(state.controller as ReportController)
            val controller = state.controller as ReportController
            controller.uploader.upload(controller.settingsHolder.current as ReportSettings, null)
            controller.completion.complete(null)
            TaskUtils.completedTask(null)
        }
    }

    override fun toString(): String {
        // Only type 8 gets the ContentInfoCompat{...} form; every other type falls back to
        // Object.toString.
        return when (type) {
            8 -> {
                "ContentInfoCompat{" + target + "}"
            }
            else -> {
                super.toString()
            }
        }
    }
}
