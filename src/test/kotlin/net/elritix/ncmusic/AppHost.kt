package net.elritix.ncmusic

import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import com.chaquo.python.Python
import com.chaquo.python.android.AndroidPlatform
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

/**
 * Plays the part of the Android system for the app under Robolectric: a device (network, device
 * id), the activity stack (intents started by the app, their flags and results) and the app's
 * services (started and bound, one instance each). Used by the start console and the tests.
 * Robolectric's main looper is paused: time moves only in settle().
 */
class AppHost {
    val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()
    // The activity that started each activity for a result, and the intent it used.
    private val callers = HashMap<Activity, Pair<Activity, Intent>>()
    private var startId = 0

    val top: Activity? get() = stack.lastOrNull()?.get()
    val activities: List<Activity> get() = stack.map { it.get() }

    init {
        // One device at a time: AppCompat forgets the screens an earlier test left behind, so that a
        // theme change recreates only this host's screens.
        (field(AppCompatDelegate::class.java, "sActivityDelegates") as MutableCollection<*>).clear()
        // As on Android, unbinding does not call onServiceDisconnected (that is for a service that dies).
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        network(true)
    }

    private val connectivity get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val online: Boolean get() = connectivity.activeNetworkInfo?.isConnected == true

    fun network(on: Boolean) {
        val cm = connectivity
        val shadow = shadowOf(cm)
        if (on) {
            shadow.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
            shadow.setDefaultNetworkActive(true)
            val network = cm.activeNetwork!!
            val caps = ShadowNetworkCapabilities.newInstance()
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadow.setNetworkCapabilities(network, caps)
            shadow.networkCallbacks.forEach { it.onAvailable(network); it.onCapabilitiesChanged(network, caps) }
        } else {
            val network = cm.activeNetwork
            shadow.setDefaultNetworkActive(false)
            shadow.setActiveNetworkInfo(null)
            if (network != null) shadow.networkCallbacks.forEach { it.onLost(network) }
        }
    }

    /** The user closes every screen and starts the app again from its launcher icon. */
    fun restart() {
        stack.reversed().forEach { finish(it, deliver = false) }
        newProcess()
        launch(LogoSplashActivity::class.java)
    }

    fun <T : Activity> launch(cls: Class<T>): T {
        start(Intent(app, cls), null)
        settle()
        @Suppress("UNCHECKED_CAST")
        return top as T
    }

    /** Runs what is due now, then lets [ms] of app time pass in small real-time steps. */
    fun settle(ms: Long = 0) {
        var left = ms
        do {
            val slice = minOf(left, 50L)
            if (slice > 0) Thread.sleep(slice)
            var changed = pump(slice)
            var rounds = 0
            while (changed && rounds++ < 40) changed = pump(0)
            left -= slice
        } while (left > 0)
    }

    /** Waits up to [ms] of real time until [done] holds, pumping the app meanwhile. */
    fun waitFor(ms: Long = 15_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            settle(50)
            if (done()) return true
        }
        return done()
    }

    private fun pump(advance: Long): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        if (advance > 0) looper.idleFor(Duration.ofMillis(advance)) else looper.idle()
        var changed = false
        while (true) {
            val started = nextStartedForResult() ?: break
            shadowOf(app).nextStartedActivity
            start(started.intent, if (started.requestCode >= 0) top else null)
            changed = true
        }
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            if (!processEnded) startService(intent)
            changed = true
        }
        for (controller in stack.toList()) {
            if (controller.get().isFinishing) { finish(controller); changed = true }
        }
        // A started service that stopped itself goes once no screen is bound to it.
        for ((component, record) in startedRecords()) {
            if (connections(record).size == 1 && shadowOf(serviceOf(record)!!).isStoppedBySelf) {
                destroy(component)
                changed = true
            }
        }
        // The app ended its own process (menu Sair): the system drops what the process left, its notifications too.
        if (!processEnded && ShadowProcess.wasKilled(android.os.Process.myPid())) {
            processEnded = true
            stack.reversed().forEach { finish(it, deliver = false) }
            startedRecords().keys.forEach { destroy(it) }
            app.getSystemService(android.app.NotificationManager::class.java).cancelAll()
            changed = true
        }
        return changed
    }

    private var processEnded = false

    private fun newProcess() {
        if (processEnded) ShadowProcess.clearKilledProcesses()
        processEnded = false
    }

    private fun instrumentation(): ShadowInstrumentation = ShadowInstrumentation.getInstrumentation().let { Shadow.extract(it) }

    private fun nextStartedForResult(): ShadowActivity.IntentForResult? =
        ShadowInstrumentation::class.java.getDeclaredMethod("getNextStartedActivityForResult")
            .apply { isAccessible = true }.invoke(instrumentation()) as ShadowActivity.IntentForResult?

    /** Intents for other apps (installer, voice input, pickers, share sheet), newest last, with their caller. */
    val external = ArrayList<Pair<Intent, Activity?>>()

    private fun start(intent: Intent, caller: Activity?) {
        val component = intent.component
        // The system's permission dialog: answered by answerPermission().
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) return
        if (component == null || component.packageName != app.packageName) {
            external.add(intent to caller)
            return
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<out Activity>
        val flags = intent.flags
        if (flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.toList().forEach { finish(it, deliver = false) }
        } else if (flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && stack.any { it.get().javaClass == cls }) {
            while (stack.last().get().javaClass != cls) finish(stack.last(), deliver = false)
            if (flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0) {
                newIntent(stack.last(), intent)
                return
            }
            finish(stack.last(), deliver = false)
        } else if (top?.javaClass == cls && (flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 || singleTop(cls))) {
            newIntent(stack.last(), intent)
            return
        }
        stack.lastOrNull()?.pause()
        val controller = Robolectric.buildActivity(cls, intent)
        stack.add(controller)
        if (caller != null) callers[controller.get()] = caller to intent
        controller.setup()
        if (controller.get().isFinishing) return
        stack.getOrNull(stack.size - 2)?.let { if (!it.get().isFinishing) it.stop() }
    }

    private fun singleTop(cls: Class<*>) =
        app.packageManager.getActivityInfo(ComponentName(app, cls), 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP

    private fun newIntent(controller: ActivityController<out Activity>, intent: Intent) {
        controller.newIntent(intent)
    }

    private fun finish(controller: ActivityController<out Activity>, deliver: Boolean = true) {
        val activity = controller.get()
        val wasTop = stack.lastOrNull() === controller
        stack.remove(controller)
        controller.pause().stop().destroy()
        val caller = callers.remove(activity)
        if (deliver && caller != null && !caller.first.isDestroyed) {
            shadowOf(caller.first).receiveResult(caller.second, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        }
        if (wasTop) stack.lastOrNull()?.let { if (!it.get().isFinishing) it.restart().resume() }
    }

    /**
     * Marks the service record of a started service, so that the record (the one instance that each
     * bindService reaches) outlives its last unbind, as on Android, until the service stops.
     */
    private val started = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}
        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    private fun startService(intent: Intent) {
        val component = intent.component ?: return
        val record = boundRecord(component) ?: Class.forName("org.robolectric.shadows.RealBoundServices\$ServiceRecord")
            .getDeclaredConstructor(ComponentName::class.java).apply { isAccessible = true }.newInstance(component)
            .also { records()[component] = it }
        val service = serviceOf(record) ?: run {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(component.className) as Class<out Service>
            Robolectric.buildService(cls, intent).create().get()
                .also { record.javaClass.getDeclaredField("service").apply { isAccessible = true }.set(record, it) }
        }
        connections(record).add(started)
        service.onStartCommand(intent, 0, ++startId)
    }

    /** The records of the services that were started, by component. */
    private fun startedRecords() = records().filterValues { started in connections(it) }

    /** A stopped service (or one of an ended process) is unbound and destroyed, and its record dropped. */
    private fun destroy(component: ComponentName) {
        val record = records().remove(component) ?: return
        record.javaClass.getDeclaredMethod("unbindAndDestroy").apply { isAccessible = true }.invoke(record)
    }

    @Suppress("UNCHECKED_CAST")
    private fun records() = field(field(instrumentation(), "realBoundServices")!!, "records") as MutableMap<ComponentName, Any>

    /** Robolectric's record of a service (made by a bindService or a start), so started and bound share one instance. */
    private fun boundRecord(component: ComponentName): Any? = records()[component]

    private fun serviceOf(record: Any) = field(record, "service") as Service?

    @Suppress("UNCHECKED_CAST")
    private fun connections(record: Any) = field(record, "connections") as MutableSet<Any>

    private fun field(target: Any, name: String): Any? {
        var cls: Class<*>? = target as? Class<*> ?: target.javaClass
        while (cls != null) {
            try {
                return cls.getDeclaredField(name).apply { isAccessible = true }.get(if (target is Class<*>) null else target)
            } catch (e: NoSuchFieldException) {
                cls = cls.superclass
            }
        }
        return null
    }

    fun <T : Service> service(cls: Class<T>): T? {
        val component = ComponentName(app, cls)
        @Suppress("UNCHECKED_CAST")
        return boundRecord(component)?.let { serviceOf(it) } as T?
    }

    // ---- what the user sees and does ----

    /** The dialog in front, if any, else null: only the screen in front shows its dialogs. */
    val dialog: Dialog? get() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && ownerShown(it) }

    private fun ownerShown(d: Dialog): Boolean {
        var context: Context? = d.context
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        return context !is Activity || context === top
    }

    private fun roots(): List<View> {
        val list = ArrayList<View>()
        top?.window?.decorView?.let { list.add(it) }
        dialog?.window?.decorView?.let { list.add(it) }
        return list
    }

    fun views(): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) {
            if (!v.isShown) return
            out.add(v)
            // A list's rows are printed from its adapter (see screen()).
            if (v is ViewGroup && v !is android.widget.AbsListView) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        roots().forEach { walk(it) }
        return out
    }

    fun idName(v: View): String? =
        if (v.id > 0) try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { null } else null

    // The frames AppCompat and the player put around the app's views are left out of the screen.
    private val frameIds = setOf("action_bar_root", "content", "parentPanel", "topPanel", "title_template",
        "contentPanel", "scrollView", "customPanel", "custom", "buttonPanel", "spacer", "textSpacerNoButtons",
        "textSpacerNoTitle", "scrollIndicatorUp", "scrollIndicatorDown", "alertTitle", "message", "titleDividerNoCustom",
        "container", "coordinator", "touch_outside", "design_bottom_sheet")

    private fun shownId(v: View): String? = idName(v)?.takeIf { it !in frameIds && !it.startsWith("exo_") }

    /** A visible view by id name, else by text (exact, then contained), from the front dialog first. */
    fun find(target: String): View? {
        val all = views().reversed()
        return all.firstOrNull { idName(it) == target }
            ?: all.firstOrNull { it is TextView && it.text.toString() == target }
            ?: all.firstOrNull { it is TextView && it.text.toString().contains(target) }
            ?: all.firstOrNull { it.contentDescription?.toString() == target }
    }

    fun view(target: String): View = find(target) ?: error("no visible view '$target'\n" + screen())

    fun text(target: String): String = (view(target) as TextView).text.toString()

    /** Taps the nearest view that takes the tap and holds [target], as a finger does. */
    fun click(target: String) { held(view(target)) { it.isClickable }.performClick(); settle() }

    fun longClick(target: String) { held(view(target)) { it.isLongClickable }.performLongClick(); settle() }

    private fun held(v: View, takes: (View) -> Boolean): View {
        var at: View? = v
        while (at != null && !takes(at)) at = at.parent as? View
        return at ?: v
    }

    fun type(target: String, text: String) { (view(target) as EditText).setText(text); settle() }

    /** Sends the IME action of a text field (search/done), as the keyboard's action key does. */
    fun imeAction(target: String) { (view(target) as EditText).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH); settle() }

    fun pick(list: String, row: Int) {
        val recycler = view(list) as RecyclerView
        recycler.scrollToPosition(row)
        settle()
        layOut(recycler)
        val holder = recycler.findViewHolderForAdapterPosition(row) ?: error("row $row not shown")
        holder.itemView.performClick()
        settle()
    }

    fun longPick(list: String, row: Int) {
        val recycler = view(list) as RecyclerView
        recycler.scrollToPosition(row)
        layOut(recycler)
        (recycler.findViewHolderForAdapterPosition(row) ?: error("row $row not shown")).itemView.performLongClick()
        settle()
    }

    /** Measures and lays out [v] as on a 1080x1920 screen, so that a list makes its rows. */
    fun layOut(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }

    /**
     * The main screen of a user signed in before (a saved sign-in), bound to the playback service and,
     * when [online], connected to the app server.
     */
    fun signedInMainScreen(online: Boolean = true): NcMusicActivity {
        if (!Python.isStarted()) Python.start(AndroidPlatform(app))
        app.getSharedPreferences("nc_music_login", Context.MODE_PRIVATE).edit()
            .putString("email_salvo", "ana@exemplo.com").putString("senha_salva", "segredo1").apply()
        val main = launch(NcMusicActivity::class.java)
        assertTrue(waitFor { main.serviceBound && (!online || main.serverOnline) })
        return main
    }

    /** Chooses an item of the popup menu in front, by title. */
    fun menu(title: String) {
        val popup = ShadowPopupMenu.getLatestPopupMenu() ?: error("no menu open")
        val menu = popup.menu
        val item = (0 until menu.size()).map { menu.getItem(it) }.firstOrNull { it.title.toString() == title }
            ?: error("no menu item '$title'")
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        popup.dismiss()
        settle()
    }

    /** The list of the dialog in front, when it is a list dialog (AppCompat's or the platform's). */
    private fun dialogList(): ListView? =
        (dialog as? androidx.appcompat.app.AlertDialog)?.listView ?: (dialog as? android.app.AlertDialog)?.listView

    /** Chooses an item of the list dialog in front (AlertDialog setItems), by text (exact, then contained). */
    fun choose(text: String) {
        val list = dialogList() ?: error("no list dialog")
        val items = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        val index = items.indexOf(text).takeIf { it >= 0 } ?: items.indexOfFirst { it.contains(text) }.takeIf { it >= 0 }
            ?: error("no item '$text'")
        list.performItemClick(list.adapter.getView(index, null, list), index, list.adapter.getItemId(index))
        settle()
    }

    fun back() {
        val d = dialog
        if (d != null) d.onBackPressed() else top?.onBackPressed()
        settle()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The other app answers the newest intent that asked for a result. */
    fun answer(resultCode: Int, data: Intent?) {
        val (intent, caller) = external.lastOrNull { it.second != null } ?: error("no app waits for an answer")
        external.removeAll { it.first === intent }
        shadowOf(caller!!).receiveResult(intent, resultCode, data)
        settle()
    }

    /** Plays the system's DownloadManager (one queue for the app and its screens): fetches each waiting request into its destination. */
    fun runDownloads() {
        val downloads = shadowOf(app.getSystemService(android.app.DownloadManager::class.java))
        for (id in 0L until downloads.requestCount.toLong()) {
            val request = shadowOf(downloads.getRequest(id) ?: continue)
            if (request.status == android.app.DownloadManager.STATUS_SUCCESSFUL || request.status == android.app.DownloadManager.STATUS_FAILED) continue
            val bytes = java.net.URL(request.uri.toString()).readBytes()
            java.io.File(request.destination.path!!).writeBytes(bytes)
            request.totalSize = bytes.size.toLong()
            request.bytesSoFar = bytes.size.toLong()
            request.status = android.app.DownloadManager.STATUS_SUCCESSFUL
        }
        settle(600)
    }

    // Permission requests already answered, by the screen that asked.
    private val answeredPermissions = HashSet<ShadowActivity.PermissionsRequest>()

    /** The newest permission request that waits for the user, and the screen that asked. */
    fun permissionRequest(): Pair<Activity, ShadowActivity.PermissionsRequest>? = activities.reversed().firstNotNullOfOrNull { a ->
        shadowOf(a).lastRequestedPermission?.takeIf { it !in answeredPermissions }?.let { a to it }
    }

    /** Answers the newest permission request as the system's permission dialog does. */
    fun answerPermission(granted: Boolean) {
        val (activity, request) = permissionRequest() ?: error("no permission request waits")
        answeredPermissions.add(request)
        val perms = request.requestedPermissions
        if (granted) shadowOf(app).grantPermissions(*perms) else shadowOf(app).denyPermissions(*perms)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The dialog's answer comes back through the activity's own dispatch, which also lets the next request run.
        val data = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, perms)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(perms.size) { result })
        Activity::class.java.getDeclaredMethod("dispatchRequestPermissionsResult", Int::class.java, Intent::class.java)
            .apply { isAccessible = true }.invoke(activity, request.requestCode, data)
        settle()
    }

    /** Another app starts [intent] in this app: the screen that the manifest names for it. */
    fun fromOtherApp(intent: Intent) {
        val info = app.packageManager.resolveActivity(intent, 0) ?: error("no screen of the app takes $intent")
        newProcess()
        start(intent.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null)
        settle()
    }

    /** A button of a notification, by title: its intent is sent as the system does. */
    fun tap(title: String) {
        val action = notifications().flatMap { it.actions?.toList() ?: emptyList() }.lastOrNull { it.title.toString() == title }
            ?: error("no notification button '$title'")
        (action.actionIntent ?: error("'$title' is not available now")).send()
        settle()
    }

    private fun notifications() = shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications

    /** The screen as lines: the activity, then each visible view with its id and text. */
    fun screen(): String {
        val sb = StringBuilder("== ${top?.javaClass?.simpleName ?: "(no activity)"}\n")
        for (v in views()) {
            val id = shownId(v)
            val text = when (v) {
                // A hidden password shows one dot a character.
                is EditText -> "\"${if (v.transformationMethod is PasswordTransformationMethod) "•".repeat(v.length()) else v.text}\"" +
                    (v.hint?.let { " (hint: $it)" } ?: "")
                is CompoundButton -> "\"${v.text}\" ${if (v.isChecked) "[x]" else "[ ]"}"
                is TextView -> if (v.text.isNullOrEmpty()) null else "\"${v.text}\""
                is RecyclerView -> "${v.adapter?.itemCount ?: 0} rows"
                else -> null
            }
            if (id == null && text == null) continue
            val kind = v.javaClass.simpleName
            sb.append(if (id != null) "[$id] " else "  ").append(kind)
            if (text != null) sb.append(' ').append(text.replace("\n", " | "))
            if (!v.isEnabled) sb.append(" (disabled)")
            sb.append('\n')
        }
        dialogList()?.let { list ->
            for (i in 0 until (list.adapter?.count ?: 0)) {
                val mark = when (list.choiceMode) {
                    ListView.CHOICE_MODE_SINGLE -> if (list.isItemChecked(i)) "(o) " else "( ) "
                    ListView.CHOICE_MODE_MULTIPLE -> if (list.isItemChecked(i)) "[x] " else "[ ] "
                    else -> ""
                }
                sb.append("  item: $mark${list.adapter.getItem(i)}\n")
            }
        }
        ShadowPopupMenu.getLatestPopupMenu()?.let { p ->
            if (shadowOf(p).isShowing) for (i in 0 until p.menu.size()) sb.append("  menu: ${p.menu.getItem(i).title}\n")
        }
        toast()?.let { sb.append("  toast: $it\n") }
        permissionRequest()?.let { sb.append("  permission asked: ${it.second.requestedPermissions.joinToString { p -> p.substringAfterLast('.') }}\n") }
        external.lastOrNull()?.first?.let { sb.append("  sent to another app: ${it.action} ${it.data ?: ""}${it.type?.let { t -> " ($t)" } ?: ""}\n") }
        for (n in notifications()) {
            val title = n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) ?: ""
            val text = n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) ?: ""
            val buttons = n.actions?.joinToString(", ", " — buttons: ") { it.title } ?: ""
            sb.append("  notification: $title | $text".replace("\n", " ")).append(buttons).append('\n')
        }
        return sb.toString()
    }
}
