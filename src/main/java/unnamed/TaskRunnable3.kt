/*
 * Runs one of many unrelated pieces of deferred work as a Runnable, picked by the integer kind and
 * applied to the untyped target and argument fixed at construction. run() switches on kind, casts
 * target and argument to the types that case expects, and either does the work inline or hands it
 * to a private helper (kinds 17, 25 and 27). Pairing a kind with the wrong target or argument
 * types only fails as a ClassCastException when run() executes, not when the object is built. Kind
 * 7 re-posts the same instance, so one object may run many times. toString() describes the object
 * specially only for kind 0.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.ScrollingTabContainerView
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.source.MediaSource
import com.google.android.gms.ads.internal.client.zzba
import com.google.android.gms.ads.internal.util.client.zzm
import com.google.android.gms.ads.internal.util.client.zzp
import com.google.android.gms.ads.internal.util.client.zzq
import com.google.android.gms.ads.internal.util.client.zzr
import com.google.android.gms.ads.internal.zzu
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.ads.zzccr
import com.google.android.gms.internal.ads.zzcdb
import com.google.android.gms.internal.ads.zzcef
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.SettableFuture
import net.elritix.ncmusic.MediaPlaybackService
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicReference

/**
 * kind, target and argument are read again on every run(), so the same instance always repeats the
 * same case on the same objects. Kinds 0 to 28 have their own branch; any other value, including
 * negative ones, falls into the remote-result branch at the end of run().
 */
class TaskRunnable3(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {

    /**
     * The parameters come in argument-then-target order and are swapped into the primary
     * constructor; flag is ignored.
     */
    constructor(kind: Int, argument: Any?, target: Any?, flag: Boolean) : this(kind, target, argument)

    /**
     * Builds a kind 11 task that waits on the future and stores its result on runner; str is
     * ignored.
     */
    constructor(runner: WorkRunner, future: SettableFuture<Any?>, str: String) : this(11, future, runner)

    // ── Compress bitmap to PNG and store ──────────────────────────────────
    private fun storeBitmapAsPng() {
        val recorder = target as ImageReportRecorder
        val bitmap = argument as Bitmap
        val empty = ProtoBytes.EMPTY
        val outputStream = ProtoBytesOutput()
        // For a lossless format such as PNG, Bitmap.compress ignores the quality value, so 0 does
        // not lower the image quality.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream)
        synchronized(recorder.lock) {
            val report = recorder.reportBuilder
            val builder = ImageEntry.newBuilder()
            val bytes = outputStream.toProtoBytes()
            // copyOnWrite is called before each setter so the mutation goes to a private copy of
            // the message and not to an instance that may be shared.
            builder.copyOnWrite()
            ImageEntry.setImageData(builder.instance as ImageEntry, bytes)
            builder.copyOnWrite()
            ImageEntry.applyFormat(builder.instance as ImageEntry)
            builder.copyOnWrite()
            ImageEntry.applyType(builder.instance as ImageEntry)
            val result = builder.build() as ImageEntry
            // The report builder is shared by every caller holding recorder.lock, so this append
            // must stay inside the synchronized block.
            report.copyOnWrite()
            ReportMessage.addImage(report.instance as ReportMessage, result)
        }
    }

    // ── Dispatch fallback runnable ─────────────────────────────────────────
    private fun dispatchFallbackRunnable() {
        val runnable = argument as Runnable
        val client = target as RemoteTaskClient
        try {
            val remote = client.remote
            val wrappedRunnable = RemoteObjectWrapper(runnable)
            val proxy = remote as RemoteTaskProxy
            val parcel = proxy.zza()
            // The wrapped runnable is written as a binder into the request parcel, and transaction
            // code 2 is sent on the proxy.
            ParcelHelper.writeBinder(parcel, wrappedRunnable)
            val result = proxy.zzdb(2, parcel)
            val success = ParcelHelper.readBoolean(result)
            // The reply parcel is recycled once its boolean has been read; it is not used after
            // this.
            result.recycle()
            if (!success) {
                // getAndSet(null) takes the pending runnable out atomically, so the fallback runs
                // at most once even if another path also tries to claim it.
                val fallback = (runnable as FallbackRunnable).pendingRunnable.getAndSet(null) as Runnable?
                fallback?.run()
            }
        } catch (_: RemoteException) {
            val fallback = (runnable as FallbackRunnable).pendingRunnable.getAndSet(null) as Runnable?
            fallback?.run()
        }
    }

    // ── Report native ad view state ────────────────────────────────────────
    private fun reportAdViewState() {
        val reporter = target as AdViewStateReporter
        val adAssets = reporter.adAssets
        val nativeView = synchronized(adAssets) { adAssets.adView }
        if (nativeView == null) return

        // The third zzH argument is true exactly when a ViewGroup was passed as argument.
        val showNotice = (argument as ViewGroup?) != null
        val state = adAssets.templateId()
        val info = reporter.adConfig
        val utilService = reporter.utilSettings

        // Template ids 1 and 2 pass their own id as a string, so id 1 sends "1". Id 6 sends "2"
        // and then "1", in that order. Any other id sends nothing.
        if (state != 2 && adAssets.templateId() != 1) {
            if (adAssets.templateId() == 6) {
                utilService.zzH(info.adUnitId, "2", showNotice)
                utilService.zzH(info.adUnitId, "1", showNotice)
            }
        } else {
            val stateStr = adAssets.templateId().toString()
            utilService.zzH(info.adUnitId, stateStr, showNotice)
        }
    }

    // ── Main run() dispatch ────────────────────────────────────────────────
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {

            0 -> { // Future callback (listener)
                // Must only run once the future has completed. Futures.getDone throws
                // IllegalStateException for an unfinished future, and that exception would reach
                // callback.zza through the Throwable catch below.
                val future = target as Future<*>
                val callback = argument as ResultCallback
                // A future that exposes its failure directly skips getDone and the exception
                // wrapping it would add.
                if (future is FailureAwareFuture) {
                    val failure = future.tryGetFailure()
                    if (failure != null) {
                        callback.zza(failure)
                        return
                    }
                }
                val result: Any?
                try {
                    // Each path calls the callback exactly once: zza with a failure, or zzb with
                    // the value.
                    result = Futures.getDone(future)
                } catch (e: ExecutionException) {
                    // An ExecutionException is unwrapped, so the callback gets the task's own
                    // exception and not the wrapper.
                    callback.zza(e.cause)
                    return
                } catch (t: Throwable) {
                    callback.zza(t)
                    return
                }
                callback.zzb(result)
            }

            1 -> { // Store recreation token
                (target as RecreationCallbacks).recreatingToken = argument
            }

            2 -> { // Stop activity via reflection for recreation
                try {
                    // Prefers the stop method that takes a reason string and falls back to the
                    // shorter signature when that method is null.
                    val withReason = RecreateHelper.performStopWithReasonMethod
                    if (withReason != null) {
                        withReason.invoke(target, argument, false, "AppCompat recreation")
                    } else {
                        RecreateHelper.performStopMethod.invoke(target, argument, false)
                    }
                } catch (e: RuntimeException) {
                    // Rethrow only the plain failure raised when the activity could not be stopped
                    if (e.javaClass == RuntimeException::class.java &&
                        e.message != null && e.message!!.startsWith("Unable to stop")
                    ) {
                        // Any other RuntimeException, including subclasses, and every other
                        // Throwable is discarded, so a failed reflective call does not stop the
                        // recreation.
                        throw e
                    }
                } catch (_: Throwable) {
                }
            }

            3 -> { // Push current value to observers
                // currentValue is read again for each observer, so observers can see different
                // values if the source changes during the loop.
                for (record in target as List<ValueObserver>) {
                    val value = (argument as ValueSource).currentValue
                    // lastValue is stored before dispatch, so an observer reading its own record
                    // inside dispatch already sees the new value.
                    record.lastValue = value
                    record.dispatch(record.key, value)
                }
            }

            4 -> { // Forward bundle
                (argument as BundleForwarder).delegate.deliver(target as Bundle?)
            }

            5 -> { // Animate RecyclerView item changes
                val changes = target as ArrayList<ChangeRecord>
                val adapter = argument as ItemChangeAnimator
                // The old view moves by the offset between the two positions while fading out.
                // With fromX 10 and toX 50 it moves by translationX 40. The new view slides back
                // to zero translation while fading in.
                for (change in changes) {
                    val oldView = change.oldHolder?.itemView
                    val newView = change.newHolder?.itemView
                    val running = adapter.changeAnimations
                    val duration = adapter.changeDuration

                    if (oldView != null) {
                        val anim = oldView.animate().setDuration(duration)
                        // Each holder is added to changeAnimations before its animation starts, so
                        // the listener created with index 0 or 1 has an entry it can later remove.
                        running.add(change.oldHolder)
                        anim.translationX((change.toX - change.fromX).toFloat())
                        anim.translationY((change.toY - change.fromY).toFloat())
                        anim.alpha(0f).setListener(
                            ChangeAnimationListener(adapter, change, anim, oldView, 0)
                        ).start()
                    }

                    if (newView != null) {
                        val anim = newView.animate()
                        running.add(change.newHolder)
                        anim.translationX(0f).translationY(0f)
                            .setDuration(duration).alpha(1f)
                            .setListener(ChangeAnimationListener(adapter, change, anim, newView, 1))
                            .start()
                    }
                }
                // The list is cleared and then removed from pendingChangeLists, so these changes
                // are not animated a second time.
                changes.clear()
                adapter.pendingChangeLists.remove(changes)
            }

            6 -> { // Schedule delayed work spec
                val logger = WorkLogger.getInstance()
                val workSpec = target as WorkSpecRecord
                // debug() is called before the work spec is handed to the scheduler.
                logger.debug()
                (argument as DelayedWorkRunner).scheduler.schedule(workSpec)
            }

            7 -> { // Restore playback position once the player is ready
                // Each poll compares the time against loadStartTime. Once loadStartTime is 10000
                // ms in the past with the 10000 ms limit, the check is true and the restore is
                // abandoned.
                val currentTimeMillis = System.currentTimeMillis()
                val service = target as MediaPlaybackService
                // Gives up once the player has not become ready within seekIncrementMs of
                // loadStartTime. With its 10000 ms and 100 ms polls that is about 100 checks.
                // The saved position is dropped and the service stops 2 s later.
                if (currentTimeMillis - service.loadStartTime >= service.seekIncrementMs) {
                    service.lastPosition = 0L
                    service.queueIndex = -1
                    service.loadingStream = false
                    service.mainHandler.postDelayed(service.stopRunnable, 2000L)
                } else {
                    // State 3 restores the saved position and play flag; states 1 and 4 abandon
                    // the restore the same way the timeout does; any other state polls again.
                    when (service.exoPlayer.playbackState) {
                        3 -> {
                            // The seek happens only after the ready check above. The saved values
                            // are then cleared so a later load does not reuse them.
                            service.exoPlayer.seekTo(service.lastPosition)
                            service.exoPlayer.playWhenReady = service.lastPlayWhenReady
                            service.updatePlaybackState()
                            service.broadcastConnection(true)
                            service.lastPosition = 0L
                            service.queueIndex = -1
                            service.lastPlayWhenReady = false
                            service.loadingStream = false
                        }
                        // Clears the saved position and queue index and marks loading finished
                        // before the stop runnable is queued 2 s later on mainHandler.
                        1, 4 -> {
                            service.lastPosition = 0L
                            service.queueIndex = -1
                            service.loadingStream = false
                            service.mainHandler.postDelayed(service.stopRunnable, 2000L)
                        }
                        else -> {
                            (argument as Handler).postDelayed(this, 100L)
                        }
                    }
                }
            }

            8 -> { // Scroll tab into center
                val selectedView = target as View
                val left = selectedView.left
                val container = argument as ScrollingTabContainerView
                // Scrolls so the tab is centred. With a container 400 wide, a tab 100 wide and
                // left 500, the target is 500 - (400 - 100) / 2 = 350, so the tab shows at 150 to
                // 250.
                container.smoothScrollTo(left - (container.width - selectedView.width) / 2, 0)
                // mTabSelector is cleared after the scroll, so the container no longer holds this
                // pending runnable.
                container.mTabSelector = null
            }

            9 -> { // Run task, then schedule the next one
                val executor = target as SerialTaskExecutor
                try {
                    (argument as Runnable).run()
                } finally {
                    // The finally block makes the executor move on to its next task even when this
                    // one throws, so the queue does not stall.
                    executor.scheduleNext()
                }
            }

            10 -> { // GetForegroundInfoAsync
                // setFuture ties the target to the worker's future, so the target completes, fails
                // or cancels when that future does.
                val info = (argument as ForegroundInfoRunner).worker.getForegroundInfoAsync()
                (target as SettableFuture<Any?>).setFuture(info)
            }

            11 -> { // Collect worker result
                val worker = argument as WorkRunner
                try {
                    try {
                        // get() blocks until the future is done, so this is meant to run after the
                        // future completes or on a thread that may block.
                        val result = (target as SettableFuture<Any?>).get() as WorkResult?
                        if (result == null) {
                            val logger = WorkLogger.getInstance()
                            logger.error()
                            // Returning from inside the try still runs the finally block, so
                            // onWorkFinished is called for a null result too.
                            return
                        }
                        val logger = WorkLogger.getInstance()
                        logger.debug()
                        // The result is stored only on success. Cancellation, interruption and
                        // execution failures leave worker.result unchanged.
                        worker.result = result
                    } catch (e: CancellationException) {
                        val logger = WorkLogger.getInstance()
                        logger.infoWithCause(e)
                    } catch (e: InterruptedException) {
                        val logger = WorkLogger.getInstance()
                        logger.errorWithCause(e)
                    } catch (e: ExecutionException) {
                        val logger = WorkLogger.getInstance()
                        logger.errorWithCause(e)
                    }
                } finally {
                    // onWorkFinished runs on every path: success, null result and each caught
                    // exception.
                    worker.onWorkFinished()
                }
            }

            12 -> { // Report decoder disabled
                val handler = target as VideoEventDispatcher
                val stats = argument as DecoderCounters
                // The empty synchronized block takes and releases the counters' monitor. This
                // makes writes done under that lock on other threads visible here before the
                // counters are handed on.
                synchronized(stats) {}
                val collector = handler.listener.player.analyticsCollector
                // The event time is built for the period the player is currently reading, and the
                // event is sent with id 1020.
                val eventTime = collector.generateEventTime(collector.periodQueue.readingPeriod as MediaSource.MediaPeriodId)
                collector.sendEvent(eventTime, 1020, DecoderDisabledEvent(eventTime, stats))
            }

            13 -> { // Track visibility / fetch content on UI
                val params = argument as ContentFetchTask
                val view = target as View
                try {
                    // The snapshot is sized by eight limits from the task. finish() must be called
                    // after collectContent fills it and before contentLength is checked.
                    val css = ContentSnapshot(
                        params.maxVisibleTextViews, params.maxTextLength, params.maxWords, params.minWordLength,
                        params.maxNgramCount, params.maxNgramLength, params.maxHashCount, params.minContentLength
                    )
                    val holder = zzu.zzb()
                    val application: Application? = synchronized(holder.lock) {
                        holder.activityTracker?.application
                    }
                    // If the view's tag under the resource id named by the flag equals contentTag,
                    // the view is skipped. The check only happens when an application is known and
                    // contentTag is non-empty.
                    if (application != null && !TextUtils.isEmpty(params.contentTag)) {
                        val resources = application.resources
                        val resourceName = zzba.zzc().readFlag(AdFlags.CONTENT_TAG_ID_NAME) as String?
                        val tag = view.getTag(
                            resources.getIdentifier(resourceName, "id", application.packageName)
                        ) as String?
                        if (tag != null && tag == params.contentTag) {
                            return
                        }
                    }
                    val resolved = params.collectContent(view, css)
                    css.finish()
                    // Nothing is queued when the walk found no text views and no web views. A
                    // snapshot with any web view is queued without the length and duplicate
                    // checks.
                    if (resolved.textViewCount != 0 || resolved.webViewCount != 0) {
                        // Text-only snapshots are queued only when non-empty and not already pending
                        if (resolved.webViewCount == 0) {
                            if (css.contentLength == 0) {
                                return
                            }
                            val queue = params.snapshotQueue
                            synchronized(queue.queueLock) {
                                // The duplicate check holds queueLock, but the offer below happens
                                // after the lock is released.
                                if ((queue.pendingSnapshots as LinkedList<*>).contains(css)) {
                                    return
                                }
                            }
                        }
                        params.snapshotQueue.offer(css)
                    }
                } catch (e: Exception) {
                    // Any exception in the fetch is passed to both handlers and not rethrown, so
                    // the failure stays inside this task.
                    zzm.zzh("Exception in fetchContentOnUIThread", e)
                    zzu.zzo().reportException("ContentFetchTask.fetchContent", e)
                }
            }

            14 -> { // Load clearcut logger via dynamite
                // When the flag is false nothing is loaded and loaded keeps its current value.
                val enabled = zzba.zzc().readFlag(AdFlags.CLEARCUT_DYNAMITE_ENABLED) as Boolean
                val wrapper = target as ClearcutLoggerHolder
                val ctx = argument as Context
                if (enabled) {
                    try {
                        wrapper.logger = zzq.zzb(
                            ctx,
                            "com.google.android.gms.ads.clearcut.DynamiteClearcutLogger",
                            ClearcutDynamite.LOGGER_CREATOR
                        ) as RemoteClearcutLogger?
                        val wrappedContext = RemoteObjectWrapper(ctx)
                        (wrapper.logger as RemoteClearcutLoggerProxy).attachContext(wrappedContext)
                        // loaded is set only after attachContext succeeds. If one of the caught
                        // exceptions happens after the assignment, logger may be set while loaded
                        // stays unchanged.
                        wrapper.loaded = true
                    } catch (e: zzp) {
                        zzm.zze("Cannot dynamite load clearcut")
                    } catch (e: RemoteException) {
                        zzm.zze("Cannot dynamite load clearcut")
                    } catch (e: NullPointerException) {
                        zzm.zze("Cannot dynamite load clearcut")
                    }
                }
            }

            15 -> { // Init measurement manager with consent settings
                val ctx = target as Context
                // The flags are initialized from the context before any flag read below.
                AdFlags.initialize(ctx)
                if (zzba.zzc().readFlag(AdFlags.MEASUREMENT_INIT_DISABLED) as Boolean) return
                val consent = Bundle()
                consent.putBoolean(
                    "measurementEnabled",
                    zzba.zzc().readFlag(AdFlags.MEASUREMENT_ENABLED) as Boolean
                )
                // When set, ad_storage and analytics_storage are both marked denied in the consent
                // bundle.
                if (zzba.zzc().readFlag(AdFlags.DENY_STORAGE_CONSENT) as Boolean) {
                    consent.putString("ad_storage", "denied")
                    consent.putString("analytics_storage", "denied")
                }
                val str = argument as String?
                Preconditions.checkNotNull(ctx)
                // Double-checked creation under the class lock makes exactly one instance. Later
                // calls reuse it and ignore their own str and consent values.
                if (MeasurementSdk.instance == null) {
                    synchronized(MeasurementSdk::class.java) {
                        if (MeasurementSdk.instance == null) {
                            MeasurementSdk.instance = MeasurementSdk(ctx, str, consent)
                        }
                    }
                }
                val api = MeasurementSdk.instance.api
                try {
                    val manager = zzq.zzb(
                        ctx,
                        "com.google.android.gms.ads.measurement.DynamiteMeasurementManager",
                        MeasurementDynamite.MANAGER_CREATOR
                    ) as RemoteMeasurementManager?
                    val wrappedContext = RemoteObjectWrapper(ctx)
                    val apiBinder = MeasurementApiBinder(api)
                    val proxy = manager as RemoteMeasurementManagerProxy
                    // Writes the context wrapper and then the API binder into the parcel, in that
                    // order, and sends transaction code 2 through zzdc.
                    val parcel = proxy.zza()
                    ParcelHelper.writeBinder(parcel, wrappedContext)
                    ParcelHelper.writeBinder(parcel, apiBinder)
                    proxy.zzdc(2, parcel)
                } catch (e: zzp) {
                    // The three failure types all go to zzm.zzl with the same message, and none is
                    // rethrown.
                    zzm.zzl("#007 Could not call remote method.", e)
                } catch (e: NullPointerException) {
                    zzm.zzl("#007 Could not call remote method.", e)
                } catch (e: RemoteException) {
                    zzm.zzl("#007 Could not call remote method.", e)
                }
            }

            16 -> { // Forward string
                (target as zzr).zza(argument as String?)
            }

            17 -> { // storeBitmapAsPng
                storeBitmapAsPng()
            }

            18 -> { // Report MediaPlayer metadata
                val listeners = zzccr.z
                val metadataEnabled = zzba.zzc().readFlag(AdFlags.REPORT_MEDIA_METADATA) as Boolean
                val playerView = argument as zzccr
                // Metadata is read only when the flag is on, j is non-null and a MediaPlayer was
                // passed. The w call at the end still runs in every case.
                if (metadataEnabled && playerView.j != null) {
                    val mediaPlayer = target as MediaPlayer?
                    if (mediaPlayer != null) {
                        val trackInfo: Array<MediaPlayer.TrackInfo?>? = try {
                            // getTrackInfo can throw RuntimeException. It is reported and treated
                            // as no tracks, so the w step still runs.
                            mediaPlayer.trackInfo
                        } catch (e: RuntimeException) {
                            zzu.zzo().reportException("AdMediaPlayerView.reportMetadata", e)
                            null
                        }
                        if (trackInfo != null) {
                            val info = HashMap<String, String?>()
                            for (track in trackInfo) {
                                if (track == null) continue
                                when (track.trackType) {
                                    2 -> { // TRACK_TYPE_AUDIO
                                        val fmt = track.format
                                        if (fmt != null) {
                                            if (fmt.containsKey("mime")) {
                                                info["audioMime"] = fmt.getString("mime")
                                            }
                                            // The codecs-string key exists only in MediaFormat
                                            // from API 30, so older devices never report
                                            // audioCodec or videoCodec.
                                            if (Build.VERSION.SDK_INT >= 30 &&
                                                fmt.containsKey("codecs-string")
                                            ) {
                                                info["audioCodec"] = fmt.getString("codecs-string")
                                            }
                                        }
                                    }
                                    1 -> { // TRACK_TYPE_VIDEO
                                        val fmt = track.format
                                        if (fmt != null) {
                                            if (fmt.containsKey("frame-rate")) {
                                                // The frame rate may be stored as a float or an int.
                                                // The float read throws ClassCastException for an
                                                // int value, and the catch reads it as an integer
                                                // instead.
                                                try {
                                                    info["frameRate"] =
                                                        fmt.getFloat("frame-rate").toString()
                                                } catch (e: ClassCastException) {
                                                    info["frameRate"] =
                                                        fmt.getInteger("frame-rate").toString()
                                                }
                                            }
                                            if (fmt.containsKey("bitrate")) {
                                                val bitRate: Int? = fmt.getInteger("bitrate")
                                                // The bitrate is also stored on y as well as sent in
                                                // the map.
                                                playerView.y = bitRate
                                                info["bitRate"] = bitRate.toString()
                                            }
                                            if (fmt.containsKey("width") && fmt.containsKey("height")) {
                                                // Added only when both keys exist. Width 1920 and
                                                // height 1080 give "1920x1080".
                                                info["resolution"] =
                                                    fmt.getInteger("width").toString() +
                                                    "x" + fmt.getInteger("height").toString()
                                            }
                                            if (fmt.containsKey("mime")) {
                                                info["videoMime"] = fmt.getString("mime")
                                            }
                                            if (Build.VERSION.SDK_INT >= 30 &&
                                                fmt.containsKey("codecs-string")
                                            ) {
                                                info["videoCodec"] = fmt.getString("codecs-string")
                                            }
                                        }
                                    }
                                }
                            }
                            // An empty map is not sent. If several tracks of one type exist, later
                            // tracks overwrite earlier keys.
                            if (info.isNotEmpty()) {
                                playerView.j.notifyEvent("onMetadataEvent", info)
                            }
                        }
                    }
                }
                val listener = playerView.w
                if (listener != null) {
                    (listener as zzcdb).f()
                }
            }

            19 -> { // Report ExoPlayer error
                // m is read once. When it is null the error is dropped; otherwise argument is
                // passed as the extra value.
                val listener = (target as zzcef).m
                if (listener != null) {
                    (listener as zzcdb).c("error", "what", "ExoPlayerAdapter error", "extra", argument as String?)
                }
            }

            20 -> { // Pass string to ad web view
                (target as AdWebViewImpl).loadContent(argument as String?)
            }

            21 -> { // Pass GMSG URL to handler
                val relay = target as GmsgRelay
                val uri = Uri.parse(argument as String?)
                // Only an attached client can take the GMSG. Without one the message goes to
                // zzm.zzg and is dropped.
                val gmsgHandler = (relay.webViewHost.webView as AdWebViewImpl).adWebViewClient
                if (gmsgHandler == null) {
                    zzm.zzg("Unable to pass GMSG, no AdWebViewClient for AdWebView!")
                } else {
                    gmsgHandler.handleGmsg(uri)
                }
            }

            22 -> { // Initialize rewarded ad adapters
                val adapter = target as RewardedAdInitializer
                // Throws unless called on the main thread, before any other work.
                Preconditions.checkMainThread("Adapters must be initialized on the main thread.")
                val adapterMap = zzu.zzo().getUtilSettings().zzg().mediationConfigs

                // With no mediation configs the method returns before onInitialized is run.
                if (adapterMap.isEmpty()) return
                val onInitialized = argument as Runnable?
                if (onInitialized != null) {
                    try {
                        onInitialized.run()
                    } catch (t: Throwable) {
                        // If the supplied runnable throws, the error goes to zzm.zzk and no
                        // adapter is initialized.
                        zzm.zzk("Could not initialize rewarded ads.", t)
                        return
                    }
                }

                // Adapters are initialized only while the rewarded ad reference holds a value.
                if ((adapter.adManager.config.rewardedAdRef as AtomicReference<*>).get() != null) {
                    val networkMap = HashMap<String, MutableList<String>>()

                    for (entry in adapterMap.values) {
                        for (item in (entry as MediationConfigGroup).adapterConfigs as List<AdapterConfig>) {
                            val name = item.adUnitId
                            for (s in item.adapterClassNames as List<String>) {
                                // Builds a map from adapter class name to ad unit ids. A class
                                // listed by configs with ids "u1" and null maps to ["u1"]. A class
                                // whose ids are all null still gets an empty list.
                                if (!networkMap.containsKey(s)) {
                                    networkMap[s] = ArrayList()
                                }
                                if (name != null) {
                                    networkMap[s]!!.add(name)
                                }
                            }
                        }
                    }

                    val requestContent = JSONObject()
                    for ((key, adapterNames) in networkMap.entries) {
                        try {
                            // Each class is handled in its own try, so one failing adapter does
                            // not stop the rest. Adapters that fail to load, are already
                            // initialized or report not ready are skipped.
                            val loaded = adapter.adapterLoader.loadAdapter(key, requestContent) ?: continue
                            val adapterWrapper = loaded.wrapper as AdapterWrapper
                            val initialized = adapterWrapper.isInitialized()
                            val remoteAdapter = adapterWrapper.adapter
                            if (initialized) continue
                            val ready = try {
                                remoteAdapter.zzM()
                            } catch (t: Throwable) {
                                // Throwables from the remote adapter are wrapped in
                                // AdapterException so the per-adapter catch below handles them.
                                throw AdapterException(t)
                            }
                            if (!ready) continue
                            val callback = loaded.callback as InitializationCallback
                            val context = adapter.context
                            try {
                                // The context wrapper, the callback and the collected ad unit ids
                                // for this class are passed together.
                                remoteAdapter.initializeAdapter(RemoteObjectWrapper(context), callback, adapterNames)
                            } catch (t: Throwable) {
                                throw AdapterException(t)
                            }
                            zzm.zze("Initialized rewarded video mediation adapter $key")
                        } catch (e: AdapterException) {
                            zzm.zzk("Failed to initialize rewarded video mediation adapter \"$key\"", e)
                        }
                    }
                }
            }

            23 -> { // Register Privacy Sandbox attribution source
                val reporter = target as AttributionReporter
                // The flag chooses between the unsampled and the sampled reporter. The chosen
                // reporter is stored on the matching field before it reports the throwable under
                // its own tag.
                val unsampled = zzba.zzc().readFlag(AdFlags.UNSAMPLED_ATTRIBUTION_REPORTING) as Boolean
                val throwable = argument as Throwable?
                val context = reporter.context
                if (unsampled) {
                    val exceptionReporter = ExceptionReporters.forContext(context)
                    reporter.exceptionReporter = exceptionReporter
                    exceptionReporter.report("AttributionReporting.getUpdatedUrlAndRegisterSource", throwable)
                } else {
                    val sampledReporter = ExceptionReporters.sampledForContext(context)
                    reporter.sampledExceptionReporter = sampledReporter
                    sampledReporter.report("AttributionReportingSampled.getUpdatedUrlAndRegisterSource", throwable)
                }
            }

            24 -> { // emit AFMA_updateActiveView JS event
                (target as JsEventTarget).sendJsEvent("AFMA_updateActiveView", argument as JSONObject?)
            }

            25 -> { // dispatchFallbackRunnable
                dispatchFallbackRunnable()
            }

            26 -> { // Forward native ad event
                (target as NativeAdEventHandler).handleEvent(argument as NativeAdEvent?)
            }

            27 -> { // Native ad view state report
                reportAdViewState()
            }

            28 -> { // Forward string to listener
                (target as StringRelay).listener.zza(argument as String?)
            }

            else -> { // Deliver result to remote callback
                // Covers every kind not matched above. A RemoteException from delivering the
                // result goes to zzm.zzh and is not rethrown.
                val worker = target as ResultProvider
                val callback = argument as RemoteResultCallback
                try {
                    // getResult() is evaluated before the remote call, so an exception it throws
                    // that is not a RemoteException is not caught here.
                    callback.zzb(worker.getResult())
                } catch (e: RemoteException) {
                    zzm.zzh("", e)
                }
            }
        }
    }

    /**
     * Only kind 0 gets a custom description, which holds the simple class name and the callback
     * held as argument. Every other kind falls back to Object.toString().
     */
    override fun toString(): String {
        return when (kind) {
            0 -> {
                val builder = ToStringBuilder(TaskRunnable3::class.java.simpleName, 24)
                // The new node is linked after the current tail and becomes the tail, so the
                // callback value appears last in the output.
                val node = ValueNode(29)
                (builder.tail as ValueNode).next = node
                builder.tail = node
                node.value = argument as ResultCallback?
                builder.toString()
            }
            else -> super.toString()
        }
    }
}
