// Stand-in: renamed kotlinx.coroutines internals (job, scope coroutine, channel, thread context, symbols) that the tree's copies call (compile only).
package unnamed

import android.content.Context
import androidx.emoji2.text.EmojiCompat
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import java.util.concurrent.atomic.AtomicLongFieldUpdater
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.atomic.AtomicReferenceArray
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

class Symbol(@JvmField val symbol: String) {
    @Suppress("UNUSED_PARAMETER")
    constructor(symbol: String, flags: Int) : this(symbol)
    override fun toString() = "<$symbol>"
}

object Symbols { @JvmField val CONDITION_FALSE = Symbol("CONDITION_FALSE") }
object StateSymbols { @JvmField val NO_WAITERS = Symbol("NO_WAITERS") }
object CoroutineSingletons { @JvmField val COMPLETING_WAITING_CHILDREN = Symbol("COMPLETING_WAITING_CHILDREN") }

// Job model: a job element under JobKey.KEY whose state goes once from active to its final value.
interface JobElement : CoroutineContext.Element
interface JobState
class JobHandle(@JvmField val parent: JobElement?)

object JobKey { @JvmField val KEY: CoroutineContext.Key<JobElement> = object : CoroutineContext.Key<JobElement> {} }

/** kotlinx JobSupport reduced to its completion state; children are not attached or cancelled. */
abstract class JobBase(active: Boolean) : JobElement {
    @Volatile @JvmField var state: Any? = if (active) ACTIVE else NEW
    @Volatile @JvmField var parentHandle: Any? = null
    override val key: CoroutineContext.Key<*> get() = JobKey.KEY
    open val isActive: Boolean get() = state === ACTIVE
    fun currentState(): Any? = state

    open fun initParentJob(parent: JobElement?) {
        parentHandle = parent?.let { JobHandle(it) }
    }

    /**
     * Returns the proposed update itself after calling onCompleted, never the waiting-for-children
     * marker that kotlinx's makeCompletingOnce can return.
     */
    fun makeCompletingOnce(proposedUpdate: Any?): Any? {
        while (true) {
            val s = state
            check(s === ACTIVE || s === NEW) { "Job $this is already complete, but is being completed with $proposedUpdate" }
            if (stateUpdater.compareAndSet(this, s, proposedUpdate)) {
                onCompleted(proposedUpdate)
                return proposedUpdate
            }
        }
    }

    open fun nameString(): String = javaClass.simpleName
    open fun afterCompletion(state: Any?) {}
    open fun afterResume(state: Any?) = afterCompletion(state)
    open fun handleException(exception: Throwable) {}
    open fun cancelledMessage(): String = "Job was cancelled"
    open fun onCompleted(state: Any?) {}
    open fun isScopedCoroutine(): Boolean = false
    /**
     * A job built with active = false prints as Completed here, because only the active symbol
     * counts as active, while kotlinx prints a job that has not started as New.
     */
    override fun toString() = "${nameString()}{${if (isActive) "Active" else "Completed"}}"

    companion object {
        private val ACTIVE = Symbol("ACTIVE")
        private val NEW = Symbol("NEW")
        @JvmField val parentHandleUpdater: AtomicReferenceFieldUpdater<JobBase, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(JobBase::class.java, Any::class.java, "parentHandle")
        private val stateUpdater: AtomicReferenceFieldUpdater<JobBase, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(JobBase::class.java, Any::class.java, "state")
    }
}

open class CompletedExceptionally(@JvmField val cause: Throwable, handled: Boolean = false) {
    @Volatile @JvmField var handled: Int = if (handled) 1 else 0
    override fun toString() = "CompletedExceptionally[$cause]"
    companion object {
        @JvmField val HANDLED: AtomicIntegerFieldUpdater<CompletedExceptionally> =
            AtomicIntegerFieldUpdater.newUpdater(CompletedExceptionally::class.java, "handled")
    }
}

interface CancelCallback { fun invoke(cause: Throwable?) }

object CoroutineExceptions {
    @OptIn(InternalCoroutinesApi::class)
    @JvmStatic fun handleCoroutineException(context: CoroutineContext, exception: Throwable) =
        kotlinx.coroutines.handleCoroutineException(context, exception)
}

object ResultWrapper {
    @JvmStatic fun toResult(state: Any?): Result<Any?> =
        if (state is CompletedExceptionally) Result.failure(state.cause) else Result.success(state)
}

object DispatchedResume {
    // Resumes through the continuation itself (a dispatcher's continuation dispatches); no cancellable-mode check.
    @JvmStatic fun <T> resumeCancellableWith(cont: Continuation<T>, result: Result<T>, onCancellation: ((Throwable) -> Unit)?) =
        cont.resumeWith(result)
}

object CoroutineStarter {
    @JvmStatic fun <R, T> startCancellable(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) =
        DispatchedResume.resumeCancellableWith(block.createCoroutineUnintercepted(receiver, completion).intercepted(), Result.success(Unit), null)
}

// Thread context (ThreadContextKt): the tree's ThreadContext.kt holds update/restore; these are its folds.
class ThreadState(n: Int, @JvmField val context: CoroutineContext) {
    @JvmField val values = arrayOfNulls<Any?>(n)
    @JvmField val elements = arrayOfNulls<ThreadContextElement<Any?>>(n)
    @JvmField var i = 0
}

object ThreadContextFolds {
    @JvmField val countAll: (Any?, CoroutineContext.Element) -> Any? = { count, element ->
        if (element is ThreadContextElement<*>) {
            val n = count as? Int ?: 1
            if (n == 0) element else n + 1
        } else count
    }

    @JvmField val findOne: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? =
        { found, element -> found ?: element as? ThreadContextElement<*> }

    @Suppress("UNCHECKED_CAST")
    @JvmField val updateState: (ThreadState, CoroutineContext.Element) -> ThreadState = { state, element ->
        if (element is ThreadContextElement<*>) {
            element as ThreadContextElement<Any?>
            state.values[state.i] = element.updateThreadContext(state.context)
            state.elements[state.i++] = element
        }
        state
    }
}

interface fi : CoroutineContext.Element

/** kotlinx DispatchedContinuation: the delegate and its thread-context count. */
open class DispatchedContinuation<T>(@JvmField val delegate: Continuation<T>) : Continuation<T> by delegate {
    /**
     * Only the thread-context count is kept. resumeWith and context go straight to the delegate,
     * with no dispatcher involved, whereas kotlinx's DispatchedContinuation hands the resumption
     * to the context's dispatcher.
     */
    @JvmField val countOrElement: Any? = delegate.context.fold(0, ThreadContextFolds.countAll)
}

object CoroutineContexts {
    fun interface Completion { fun clearThreadContext(): Boolean }
    // No undispatched-coroutine marker is kept in contexts here, so there is never a completion to update.
    @JvmStatic fun updateUndispatchedCompletion(cont: Continuation<*>, context: CoroutineContext, oldValue: Any?): Completion? = null
}

/** kotlinx DispatchedTask: the state taken from the task decides the outcome. */
abstract class SuspendedJob {
    abstract fun takeState(): Any?
    open fun exceptionOfState(state: Any?): Throwable? = (state as? CompletedExceptionally)?.cause
    open fun getValue(state: Any?): Any? = state
}

/** kotlinx CancellableContinuationImpl without parent-job cancellation: resumes once, suspends until resumed. */
open class CoroutineSuspender<T>(@JvmField val resumeMode: Int, @JvmField val delegate: Continuation<T>) : Continuation<T>, ChannelWaiter {
    private val decision = AtomicReference<Any?>(UNDECIDED)
    override val context: CoroutineContext get() = delegate.context
    val continuationContext: CoroutineContext get() = context

    // Nothing cancels this continuation, so there is no cancellation to set up, release or report to a segment.
    fun initCancellability() {}
    fun releaseClaimed() {}
    override fun cancelWaiter(segment: LinkedSegment, index: Int) {}

    /**
     * A resume that comes before getResult stores the result for getResult to return, and one that
     * comes after runs delegate.resumeWith on the calling thread. resumeMode is never read, while
     * kotlinx uses the mode to choose how the resumption is dispatched.
     */
    override fun resumeWith(result: Result<T>) {
        while (true) {
            val d = decision.get()
            if (d === UNDECIDED) { if (decision.compareAndSet(UNDECIDED, result)) return }
            else if (d === SUSPENDED) { if (decision.compareAndSet(SUSPENDED, RESUMED)) return delegate.resumeWith(result) }
            else throw IllegalStateException("Already resumed")
        }
    }

    /**
     * onCancellation is ignored because nothing cancels this continuation, while kotlinx calls it
     * with the cause when resuming a continuation that was already cancelled.
     */
    fun resumeValue(value: T, onCancellation: ((Throwable) -> Unit)?) = resumeWith(Result.success(value))

    /**
     * A result that is already resumed is returned or thrown without checking the context's job,
     * while kotlinx throws that job's cancellation cause if the job is no longer active.
     */
    @Suppress("UNCHECKED_CAST")
    fun getResult(): Any? =
        if (decision.compareAndSet(UNDECIDED, SUSPENDED)) COROUTINE_SUSPENDED else (decision.get() as Result<T>).getOrThrow()

    fun takeResult(): Any? = getResult()

    private companion object {
        val UNDECIDED = Symbol("UNDECIDED")
        val SUSPENDED = Symbol("SUSPENDED")
        val RESUMED = Symbol("RESUMED")
    }
}

object CancellableSupport {
    /**
     * Builds a new continuation on every call and never reuses one held by the delegate, which
     * kotlinx does when the delegate is its DispatchedContinuation.
     */
    @JvmStatic fun <T> getOrCreate(delegate: Continuation<T>): CoroutineSuspender<T> =
        CoroutineSuspender(2, delegate).also { it.initCancellability() }
}

abstract class SignalBase

// Channels (BufferedChannel and its segments).
interface ChannelWaiter { fun cancelWaiter(segment: LinkedSegment, index: Int) }

interface SlotState
class WrappedWaiter<T>(@JvmField val waiter: T)

/** kotlinx Segment: an id in a list of segments whose slots are cleaned one by one. */
abstract class LinkedSegment(@JvmField val id: Long, prev: LinkedSegment?, pointers: Int) {
    @Volatile @JvmField var prev: LinkedSegment? = prev
    @JvmField val cleanedAndPointers = AtomicInteger(pointers shl 16)
    abstract fun slotCount(): Int
    abstract fun onCancellation(index: Int, context: CoroutineContext)
    fun cleanPrev() { prev = null }
    // Counts the cleaned slot; this stand-in does not unlink fully cleaned segments.
    fun releaseSlot() { cleanedAndPointers.incrementAndGet() }
}

open class SemaphoreSegment(id: Long, prev: SemaphoreSegment?, pointers: Int) : LinkedSegment(id, prev, pointers) {
    @JvmField val acquirers = AtomicReferenceArray<Any?>(16)
    override fun slotCount() = acquirers.length()
    override fun onCancellation(index: Int, context: CoroutineContext) {
        acquirers.set(index, CANCELLED)
        releaseSlot()
    }
    private companion object { val CANCELLED = Symbol("CANCELLED") }
}

object ChannelSymbols {
    const val SEGMENT_SIZE = 32
    @JvmField val BUFFERED = Symbol("BUFFERED")
    @JvmField val CHANNEL_CLOSED = Symbol("CHANNEL_CLOSED")
    @JvmField val CLOSED = Symbol("CLOSED")
    @JvmField val DONE_RCV = Symbol("DONE_RCV")
    @JvmField val FAILED = Symbol("FAILED")
    @JvmField val INTERRUPTED_RCV = Symbol("INTERRUPTED_RCV")
    @JvmField val INTERRUPTED_SEND = Symbol("INTERRUPTED_SEND")
    @JvmField val NO_RESULT = Symbol("NO_RECEIVE_RESULT")
    @JvmField val RESUMING_BY_EB = Symbol("RESUMING_BY_EB")
    @JvmField val RESUMING_BY_RCV = Symbol("RESUMING_BY_RCV")
    @JvmField val SUSPEND = Symbol("SUSPEND")
    @JvmField val SUSPEND_NO_WAITER = Symbol("SUSPEND_NO_WAITER")
    @JvmField val NO_CLOSE_CAUSE = Symbol("NO_CLOSE_CAUSE")
    @JvmField val CLOSE_HANDLER_CLOSED = Symbol("CLOSE_HANDLER_CLOSED")
    @JvmField val CLOSE_HANDLER_INVOKED = Symbol("CLOSE_HANDLER_INVOKED")
}

/** kotlinx BufferedChannel: its fields and updaters; the cell algorithms are not carried over. */
open class BufferedChannel<E>(@JvmField val onUndeliveredElement: ((Any?) -> Unit)? = null) {
    @Volatile @JvmField var sendersAndCloseStatus = 0L
    @Volatile @JvmField var receivers = 0L
    @Volatile @JvmField var receiveSegment: Any? = null
    @Volatile @JvmField var _closeCause: Any? = ChannelSymbols.NO_CLOSE_CAUSE
    @Volatile @JvmField var closeHandler: Any? = null

    fun closeCause(): Throwable? = _closeCause as? Throwable
    fun receiveException(): Throwable = closeCause() ?: ClosedReceiveChannelException("Channel was closed")
    fun sendersCount(): Long = sendersAndCloseStatus and 0x0FFF_FFFF_FFFF_FFFFL

    fun isClosed(sendersAndCloseStatus: Long, forReceive: Boolean): Boolean = standIn()
    fun findSegment(id: Long, start: ChannelSegment<*>): ChannelSegment<E>? = standIn()
    fun updateCellReceive(segment: ChannelSegment<*>, index: Int, r: Long, waiter: Any?): Any? = standIn()
    fun onCancelledRequest(globalIndex: Long): Unit = standIn()
    fun waitExpandBufferCompletion(globalIndex: Long): Unit = standIn()
    fun completeCloseOrCancel(): Unit = standIn()
    fun bufferEnd(): Long = standIn()
    private fun standIn(): Nothing = throw UnsupportedOperationException("stand-in: kotlinx BufferedChannel internal")

    companion object {
        @JvmField val closeStatusField: AtomicLongFieldUpdater<BufferedChannel<*>> =
            AtomicLongFieldUpdater.newUpdater(BufferedChannel::class.java, "sendersAndCloseStatus")
        @JvmField val receiversField: AtomicLongFieldUpdater<BufferedChannel<*>> =
            AtomicLongFieldUpdater.newUpdater(BufferedChannel::class.java, "receivers")
        @JvmField val receiveSegmentField: AtomicReferenceFieldUpdater<BufferedChannel<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(BufferedChannel::class.java, Any::class.java, "receiveSegment")
        @JvmField val closeCauseField: AtomicReferenceFieldUpdater<BufferedChannel<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(BufferedChannel::class.java, Any::class.java, "_closeCause")
        @JvmField val closeHandlerField: AtomicReferenceFieldUpdater<BufferedChannel<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(BufferedChannel::class.java, Any::class.java, "closeHandler")
    }
}

object UndeliveredElements {
    /**
     * Handler failures are wrapped in a plain RuntimeException, where kotlinx uses its
     * UndeliveredElementException. The message and the choice between suppressing and wrapping are
     * the same.
     */
    @JvmStatic fun callCatchingException(onUndelivered: (Any?) -> Unit, element: Any?, pending: Throwable?): Throwable? {
        try {
            onUndelivered(element)
        } catch (e: Throwable) {
            if (pending == null || pending.cause === e) return RuntimeException("Exception in undelivered element handler for $element", e)
            pending.addSuppressed(e)
        }
        return pending
    }
}

// ChannelResult's Failed and Closed(cause), and its failed marker.
open class FailedResult
class ClosedResult(@JvmField val cause: Throwable?) : FailedResult()
object ChannelResults { @JvmField val FAILED = FailedResult() }

interface ChannelHolder { val channel: Any? }
interface ReleaseTarget { fun release(owner: Any?) }
object ArgumentChecks { @JvmStatic fun check(value: Any?) { if (value == null) throw NullPointerException() } }

// LockFreeLinkedList
open class LockFreeNode {
    @Volatile @JvmField var next: Any? = this
    @Volatile @JvmField var prev: LockFreeNode? = this
    fun finishAdd(next: LockFreeNode) { if (this.next === next) next.prev = this }
    companion object {
        @JvmField val nextUpdater: AtomicReferenceFieldUpdater<LockFreeNode, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeNode::class.java, Any::class.java, "next")
    }
}

abstract class AtomicOperation {
    abstract fun complete(ctx: Any?, lessThanCtx: Any?)
    abstract fun raceCondition(result: Any?): Symbol?
}

// Flow
interface FlowCollector { fun emit(value: Any?, cont: Continuation<Any?>): Any? }
interface CollectContextHolder { val collectContext: CoroutineContext }

/** Flow operator by kind (14 catch, 15 window-layout flow) over (a, b); also a type of the ads graph. */
open class FlowOperator(@JvmField val kind: Int, @JvmField val a: Any?, @JvmField val b: Any?) : DataFlow {
    fun collect(collector: FlowCollector?, cont: Continuation<Any?>): Any? = throw UnsupportedOperationException("stand-in: kotlinx flow operator")
    override suspend fun collect(collector: suspend (Any?) -> Any?): Any? = throw UnsupportedOperationException("stand-in: kotlinx flow operator")
    override fun getData(): DataStream = throw UnsupportedOperationException("stand-in: kotlinx flow operator")
}

/** CodecErrors: the media3 codec enqueuer's pending-error setter. */
object CodecErrors {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun setPending(pendingException: AtomicReference<*>, e: RuntimeException) = (pendingException as AtomicReference<Any?>).set(e)
}

/** CoreConstants names one coroutines debug class, emoji2's default-config factory and Dagger's map helpers. */
object CoreConstants {
    // The tree's FontLoader copy cannot be fed from a real emoji2 config, so no font-request config is offered.
    class FontConfig(@JvmField val loader: EmojiCompat.MetadataRepoLoader)
    @JvmStatic fun createFontConfig(context: Context): FontConfig? = null

    // Singleton factories of the ads graph: what they provide only the SDK can build.
    @JvmField val defaultSource: BoundProvider = object : BoundProvider {}
    @JvmField val DEFAULT_PROVIDER: BoundProvider = object : BoundProvider {}

    @JvmStatic fun newLinkedHashMap(expectedSize: Int): LinkedHashMap<Any?, Any?> =
        LinkedHashMap(if (expectedSize < 3) expectedSize + 1 else (expectedSize / 0.75f + 1f).toInt())
    @JvmStatic fun newMap(expectedSize: Int) = newLinkedHashMap(expectedSize)
    @JvmStatic fun newMapWithExpectedSize(expectedSize: Int) = newLinkedHashMap(expectedSize)
}
