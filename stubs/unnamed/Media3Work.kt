// Stand-in: media3 R8 glue types, WorkManager internals, constraintlayout styleable, and the call path into library-private lambda bodies (compile only).
package unnamed

import android.media.AudioTrack
import android.media.MediaCodec
import android.os.Handler
import android.view.Display
import androidx.media3.common.AdPlaybackState
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.ConditionVariable
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.extractor.text.CuesWithTiming
import com.google.common.collect.ImmutableMap
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicReference

/**
 * Runs a library's own private member (a lambda body or helper that the shrunk build exposed
 * under an R8 name and that has no public counterpart), matched by name and argument count.
 */
object LibraryPrivate {
    private fun find(type: Class<*>, name: String, arity: Int): Method {
        var c: Class<*>? = type
        while (c != null) {
            c.declaredMethods.firstOrNull { it.name == name && it.parameterCount == arity }?.let { it.isAccessible = true; return it }
            c = c.superclass
        }
        throw NoSuchMethodException("${type.name}.$name/$arity")
    }
    @JvmStatic fun call(target: Any, name: String, vararg args: Any?): Any? = find(target.javaClass, name, args.size).invoke(target, *args)
    @JvmStatic fun callStatic(owner: Class<*>, name: String, vararg args: Any?): Any? = find(owner, name, args.size).invoke(null, *args)
}

// media3: interfaces R8 merged into the tree's switch classes, and real types under tree names
interface Switchable { fun setActive(active: Boolean) }
interface CueConsumer { fun handleCues(cues: CuesWithTiming) }
interface DatabaseFunction { fun apply(obj: Any?): Any? }
interface ErrorCallback { fun onError(exception: Exception) }
interface DisplayChangeListener { fun onDefaultDisplayChanged(display: Display?) }
interface TrackInfoFactory { fun create(rendererIndex: Int, trackGroup: TrackGroup, formatSupports: IntArray): List<*> }

/** The player internals a video renderer's event dispatcher reaches when a decoder is disabled. */
interface VideoEventDispatcher {
    val listener: Listener
    interface Listener { val player: Player }
    interface Player { val analyticsCollector: Collector }
    interface Collector {
        val periodQueue: PeriodQueue
        fun generateEventTime(period: MediaSource.MediaPeriodId?): AnalyticsListener.EventTime
        fun sendEvent(eventTime: AnalyticsListener.EventTime, eventFlag: Int, event: ListenerSet.Event<AnalyticsListener>)
    }
    interface PeriodQueue { val readingPeriod: Any? }
}
open class DecoderDisabledEvent(private val eventTime: AnalyticsListener.EventTime, private val counters: DecoderCounters) : ListenerSet.Event<AnalyticsListener> {
    override fun invoke(listener: AnalyticsListener) = listener.onVideoDisabled(eventTime, counters)
}

/** AsynchronousMediaCodecBufferEnqueuer and its message params. */
interface CodecBufferEnqueuer {
    val codec: MediaCodec
    val pendingRuntimeException: AtomicReference<*>
    val conditionVariable: Gate
    interface Gate { fun open() }
    companion object {
        val MESSAGE_PARAMS_INSTANCE_POOL = ArrayDeque<BufferMessageParams>()
        val QUEUE_SECURE_LOCK = Any()
    }
}
open class BufferMessageParams {
    @JvmField var index = 0
    @JvmField var size = 0
    @JvmField var cryptoInfo = MediaCodec.CryptoInfo()
    @JvmField var presentationTimeUs = 0L
    @JvmField var flags = 0
}

/** DefaultAudioSink's async AudioTrack release: release, report it on the sink's handler, open the gate. */
fun releaseAudioTrack(track: AudioTrack, listener: AudioSink.Listener?, handler: Handler, config: AudioSink.AudioTrackConfig, released: ConditionVariable) {
    try {
        track.flush()
        track.release()
    } finally {
        if (listener != null && handler.looper.thread.isAlive) handler.post { listener.onAudioTrackReleased(config) }
        released.open()
    }
}

// WorkManager internals
interface WorkSpecRecord { val id: String; val workerClassName: String }
interface WorkResult
interface SerialTaskExecutor { fun scheduleNext() }
interface WorkDispatcher { val executor: Any? }
interface NetworkStateTracker { fun currentState(): Any?; fun updateState(state: Any?) }
interface ForegroundInfoRunner { val worker: Worker; interface Worker { fun getForegroundInfoAsync(): ListenableFuture<*> } }
interface DelayedWorkRunner {
    val scheduler: Scheduler
    interface Scheduler { fun schedule(vararg workSpecs: WorkSpecRecord) }
    companion object { const val TAG = "DelayedWorkTracker" }
}
interface WorkRunner {
    val workSpec: WorkSpecRecord
    var result: WorkResult?
    fun onWorkFinished()
    companion object { const val TAG = "WorkerWrapper" }
}
/** WorkManager's Logger with the shrunk build's argument-less calls (messages were stripped): logs nothing. */
object WorkLogger {
    @JvmStatic fun getInstance() = this
    fun debug() = Unit
    fun error() = Unit
    fun log() = Unit
    fun infoWithCause(cause: Throwable) = Unit
    fun errorWithCause(cause: Throwable) = Unit
}
open class WorkerTask(private val kind: Int, private val dispatcher: WorkDispatcher) : Runnable {
    override fun run() = throw UnsupportedOperationException("stand-in: WorkManager dispatch task")
}

// constraintlayout: R.styleable.Variant
object Styleables { @JvmField val LAYOUT_VARIANT: IntArray = androidx.constraintlayout.widget.R.styleable.Variant }
