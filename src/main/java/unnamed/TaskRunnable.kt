/*
 * Runs one deferred action chosen by kind on the object in target, which each branch casts to the
 * type it needs; kinds 0 to 26 have their own branches and any other value goes to a dispatcher.
 * Most branches forward to a single call on a library or app object. The longer ones recreate an
 * activity below API 28 using lifecycle callbacks, load emoji font metadata and report it to a
 * callback under a lock, pick the next screen from connectivity, emit process pause and stop
 * events, and flush marked key-value data to a metadata writer.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.HandlerThread
import android.os.Trace
import androidx.activity.ComponentActivity
import androidx.core.graphics.TypefaceCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.fragment.app.Fragment
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.hls.HlsCallbacks
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.media3.session.MediaController
import androidx.media3.session.MediaSessionService
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerControlView
import com.chaquo.python.utils.ConsoleActivity
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.motion.MaterialBackOrchestrator
import com.google.android.material.search.SearchBar
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.timepicker.MaterialTimePicker
import java.util.Collections
import net.elritix.ncmusic.LogoSplashActivity
import net.elritix.ncmusic.SemConexaoActivity
import net.elritix.ncmusic.TelaInicialActivity

/**
 * target's type has to match kind; the cast is unchecked, so a mismatch only fails with
 * ClassCastException when run executes.
 */
class TaskRunnable(
    val kind: Int,
    val target: Any
) : Runnable {

    // Takes the marked value, clears the mark and writes the value out if it was marked.
    private fun flushPendingValue() {
        val metadata = target as KeyValueMetadata
        var changed = false
        var reference: String? = null
        // Reading and clearing the mark happen under one lock on pendingValue; the write itself
        // runs after the lock is released.
        synchronized(metadata.pendingValue) {
            if (metadata.pendingValue.isMarked) {
                reference = metadata.pendingValue.reference
                // Only the mark is reset and the reference is kept, so a second run with no new
                // mark writes nothing.
                metadata.pendingValue.set(reference, false)
                changed = true
            }
        }
        if (changed) {
            metadata.metadataWriter.writeValue(metadata.sessionId, reference)
        }
    }

    // Snapshots the marked key map, clears the mark and writes the snapshot out.
    private fun flushPendingKeys() {
        val holder = target as KeysHolder
        // pendingTask is reset before the lock is taken, even when nothing turns out to be marked.
        holder.pendingTask.set(null)
        var map: Map<String, String>? = null
        synchronized(holder) {
            if (holder.markedKeys.isMarked) {
                val keys = holder.markedKeys.reference
                synchronized(keys) {
                    // The copy is made under the keys' own lock and wrapped as unmodifiable, so
                    // later edits to keyMap do not reach the map handed to the writer.
                    map = Collections.unmodifiableMap(HashMap(keys.keyMap))
                }
                holder.markedKeys.set(holder.markedKeys.reference, false)
            }
        }
        val snapshot = map
        if (snapshot != null) {
            val metadata = holder.metadata
            // The write happens after both locks are released; isInternal is passed through
            // unchanged.
            metadata.metadataWriter.writeKeys(metadata.sessionId, snapshot, holder.isInternal)
        }
    }

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as Activity
                // A finishing activity is left alone.
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    if (sdk >= 28) {
                        activity.recreate()
                    } else {
                        // Below API 28 the activity is relaunched through reflection where possible.
                        val isOreo = sdk == 26 || sdk == 27
                        val relaunch = RecreateHelper.requestRelaunchMethod
                        var recreated = false
                        // Reflection is tried only if a stop method was found and, on API 26 or
                        // 27, the relaunch method as well; otherwise control drops to the plain
                        // recreate.
                        if ((!isOreo || relaunch != null) &&
                            (RecreateHelper.stopActivityCompatMethod != null || RecreateHelper.stopActivityMethod != null)
                        ) {
                            try {
                                val token = RecreateHelper.tokenField.get(activity)
                                // mainThreadField is read only when a token exists, and both
                                // values must be non-null for the reflective path.
                                val activityThread = if (token != null) RecreateHelper.mainThreadField.get(activity) else null
                                if (token != null && activityThread != null) {
                                    val application = activity.application
                                    val callbacks = RecreateLifecycleCallbacks(activity)
                                    // The callbacks are registered before the relaunch, and
                                    // CallbacksPostTask for them is posted in the finally block,
                                    // so it is queued even when the relaunch throws.
                                    application.registerActivityLifecycleCallbacks(callbacks)
                                    val handler = RecreateHelper.mainHandler
                                    handler.post(TokenPostTask(1, callbacks, token))
                                    try {
                                        if (isOreo) {
                                            // relaunch is non-null here because the guard above
                                            // required it on API 26 and 27.
                                            relaunch!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        handler.post(CallbacksPostTask(2, application, callbacks))
                                    }
                                    // This is set only after the relaunch call returns; any throw
                                    // in this block leaves it false and lands in the catch.
                                    recreated = true
                                }
                            } catch (e: Throwable) {
                                // Falls back to a plain recreate below.
                            }
                        }
                        // This covers both missing reflection members and failures, so a
                        // non-finishing activity is recreated in every case.
                        if (!recreated) {
                            activity.recreate()
                        }
                    }
                }
            }

            // Hands the carousel and a member name to LibraryPrivate.call; several branches below
            // use the same form.
            1 -> LibraryPrivate.call(target as CarouselLayoutManager, "refreshKeylineState")

            2 -> (target as ComponentActivity).invalidateMenu()

            3 -> {
                val holder = target as androidx.activity.b
                // The pending runnable runs at most once per set value, because the field is
                // cleared after it runs.
                val pending = holder.i
                if (pending != null) {
                    pending.run()
                    holder.i = null
                }
            }

            4 -> (target as DeferredAction).run()

            5 -> ConsoleActivity.Task.b(target as ConsoleActivity.Task)

            6 -> (target as DefaultAnalyticsCollector).release()

            7 -> LibraryPrivate.call(target as DefaultTimeBar, "stopScrubbing", false)

            8 -> LibraryPrivate.call(target as DownloadHelper, "onMediaPrepared")

            9 -> (target as Switchable).setActive(false)

            10 -> {
                val loader = target as FontMetadataLoader
                // The task does nothing once the callback has been cleared; the check is made
                // under the loader's lock.
                synchronized(loader.lock) {
                    if (loader.loaderCallback == null) {
                        return
                    }
                }
                try {
                    val font = loader.retrieveFontInfo()
                    val resultCode = font.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {}
                    }
                    // Any result code other than 0 aborts with an exception, which the catch below
                    // reports through onFailed.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val metadata: EmojiMetadata
                    try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        // Both the typeface and the memory-mapped font file are required; if
                        // either is null the load aborts as an unreadable file.
                        val typeface = TypefaceCompat.createFromFontInfo(loader.context, null, arrayOf(font), 0)
                        val buffer = TypefaceCompatUtil.mmap(loader.context, null, font.uri)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            // The two Trace sections are nested, so the finally blocks end them in
                            // reverse order even when reading the metadata throws.
                            metadata = EmojiMetadata(typeface, FontFileUtil.readMetadata(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The callback is read again under the lock, so a callback cleared during
                    // loading is not called.
                    synchronized(loader.lock) {
                        loader.loaderCallback?.onLoaded(metadata)
                    }
                    // cleanUp follows the callback on both the success path and the failure path.
                    loader.cleanUp()
                } catch (e: Throwable) {
                    synchronized(loader.lock) {
                        loader.loaderCallback?.onFailed(e)
                    }
                    loader.cleanUp()
                }
            }

            11 -> HlsCallbacks.onPrepared(target)

            12 -> {
                val activity = target as LogoSplashActivity
                // Connected means an active network exists, its capabilities are known and they
                // include internet; no active network counts as offline.
                val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                var connected = false
                val activeNetwork = manager.activeNetwork
                if (activeNetwork != null) {
                    val networkCapabilities = manager.getNetworkCapabilities(activeNetwork)
                    if (networkCapabilities != null) {
                        connected = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    }
                }
                // A connection leads to TelaInicialActivity and no connection to
                // SemConexaoActivity; the splash finishes either way.
                val next = if (connected) TelaInicialActivity::class.java else SemConexaoActivity::class.java
                activity.startActivity(Intent(activity, next))
                activity.finish()
            }

            13 -> LibraryPrivate.call(target as MaterialTimePicker, "lambda\$onViewCreated\$0")

            14 -> (target as MediaController).release()

            15 -> LibraryPrivate.call(target as MediaSessionService, "lambda\$onForegroundServiceStartNotAllowedException\$4")

            16 -> (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()

            17 -> LibraryPrivate.call(target as PlayerControlView, "updateProgress")

            18 -> {
                val owner = target as ProcessLifecycleTracker
                val registry = owner.registry
                // ON_STOP is sent only when pauseSent is already true. For example, with
                // resumedCount 0 and startedCount 1 only ON_PAUSE is sent, and with both counts at
                // 0 ON_PAUSE is followed by ON_STOP.
                if (owner.resumedCount == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Event.ON_PAUSE)
                }
                if (owner.startedCount == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Event.ON_STOP)
                    owner.stopSent = true
                }
            }

            19 -> LibraryPrivate.call(target as SearchBar, "lambda\$startOnLoadAnimation\$1")

            20 -> {
                val activity = target as SemConexaoActivity
                // When the network is still unavailable, the waiting message is shown and the
                // retry button is re-enabled.
                if (activity.isNetworkAvailable()) {
                    activity.goToHome()
                } else {
                    activity.messageText.text = "Aguardando conexão com a internet…"
                    activity.btnTentarNovamente.isEnabled = true
                }
            }

            21 -> (target as HandlerThread).quit()

            22 -> {
                val fragment: Fragment = target as SettingsFragment.SitesSettingsFragment
                // Nothing happens if the parent is not a SettingsFragment or if it has no
                // onBackNavigation handler.
                val parent = fragment.parentFragment as? SettingsFragment
                if (parent != null) {
                    parent.onBackNavigation?.invoke()
                }
            }

            23 -> LibraryPrivate.call(target as SphericalGLSurfaceView, "lambda\$onDetachedFromWindow\$0")

            24 -> (target as TextInputLayout).editText?.requestLayout()

            25 -> flushPendingValue()

            26 -> flushPendingKeys()

            else -> {
                // Any kind outside 0 to 26 lands here and queues WorkerTask kind 8 on the
                // dispatcher's executor, which must be a TaskExecutor.
                val dispatcher = target as WorkDispatcher
                val task = WorkerTask(8, dispatcher)
                (dispatcher.executor as TaskExecutor).execute(task)
            }
        }
    }
}
