/*
 * Handles messages in one of several unrelated ways, picked by the immutable mode. The mutable
 * target field holds the object each mode casts it to: a WeakReference to a dialog, a
 * LocalBroadcasts, a CoroutineContext or a CodecBufferEnqueuer. The no-argument constructor gives
 * mode 0 on the current thread's looper with no target, the three-argument one takes any mode and
 * looper, and the CoroutineContext one fixes mode 2 on the main looper. Unhandled what values go
 * to the base Handler, are dropped, or in codec mode are recorded as an IllegalStateException.
 */
package unnamed

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class WorkerHandler : Handler {
    val mode: Int
    /**
     * The no-argument constructor leaves this null, so it must be set to a WeakReference before
     * mode 0 receives a button message.
     */
    var target: Any? = null

    constructor() : super() {
        this.mode = 0
    }

    constructor(target: Any?, looper: Looper, mode: Int) : super(looper) {
        this.mode = mode
        this.target = target
    }

    constructor(backgroundDispatcher: CoroutineContext) : super(Looper.getMainLooper()) {
        this.mode = 2
        this.target = backgroundDispatcher
    }

    // Mode 0: dialog button clicks; 1: pending broadcast delivery; 2: session update; others: codec input queue.
    override fun handleMessage(message: Message) {
        when (this.mode) {
            0 -> {
                val what = message.what
                // The dialog comes from a weak reference and can be null.
                if (what == DialogInterface.BUTTON_NEUTRAL || what == DialogInterface.BUTTON_NEGATIVE || what == DialogInterface.BUTTON_POSITIVE) {
                    (message.obj as DialogInterface.OnClickListener).onClick((target as WeakReference<*>).get() as DialogInterface?, message.what)
                    return
                } else {
                    // In mode 0, what 1 dismisses the DialogInterface carried in obj, and every
                    // other what value is ignored.
                    if (what != 1) {
                        return
                    }
                    (message.obj as DialogInterface).dismiss()
                    return
                }
            }
            1 -> {
                if (message.what != 1) {
                    super.handleMessage(message)
                    return
                }
                val localBroadcaster = target as LocalBroadcasts
                while (true) {
                    // Pending records are copied and cleared under the receivers lock and
                    // delivered after the lock is released. That keeps onReceive outside the lock,
                    // and broadcasts queued during delivery are caught on the next pass of the
                    // loop.
                    val records = synchronized(localBroadcaster.receivers) {
                        val pending = localBroadcaster.pendingBroadcasts
                        val size = pending.size
                        if (size <= 0) {
                            // This return leaves handleMessage itself once the queue is empty,
                            // which is the only exit from the drain loop.
                            return
                        }
                        val copy = Array(size) { position -> pending[position] }
                        pending.clear()
                        copy
                    }
                    for (record in records) {
                        val registrations = record.receivers
                        val count = registrations.size
                        for (position in 0 until count) {
                            val receiverRecord = registrations[position]
                            // Dead receivers are skipped but stay in the record's list.
                            if (!receiverRecord.dead) {
                                receiverRecord.receiver.onReceive(localBroadcaster.appContext, record.intent)
                            }
                        }
                    }
                }
            }
            2 -> {
                if (message.what == 3) {
                    val data: Bundle? = message.data
                    // A missing data bundle or key becomes an empty string for
                    // SessionUpdateNotifier.
                    val str = data?.getString("SessionUpdateExtra") ?: ""
                    // Each message builds a new scope on the stored context, so every update runs
                    // as its own coroutine.
                    CoroutineScope(this.target as CoroutineContext).launch(block = SessionUpdateNotifier(str, null))
                    return
                }
                super.handleMessage(message)
                return
            }
            else -> {
                val enqueuer = this.target as CodecBufferEnqueuer
                val what = message.what
                var params: BufferMessageParams? = null
                // what 0 queues a plain buffer, 1 a secure buffer with crypto info, 2 opens the condition variable,
                // and 3 sets codec parameters. Any other value is reported as an
                // IllegalStateException.
                if (what != 0) {
                    if (what == 1) {
                        params = message.obj as BufferMessageParams
                        val index = params.index
                        val cryptoInfo = params.cryptoInfo
                        val presentationTimeUs = params.presentationTimeUs
                        val flags = params.flags
                        try {
                            // Secure queueing is serialized on the shared QUEUE_SECURE_LOCK.
                            synchronized(CodecBufferEnqueuer.QUEUE_SECURE_LOCK) {
                                enqueuer.codec.queueSecureInputBuffer(index, 0, cryptoInfo, presentationTimeUs, flags)
                            }
                        } catch (e: RuntimeException) {
                            // Codec runtime failures are never rethrown. They are handed to CodecErrors.setPending
                            // with enqueuer.pendingRuntimeException.
                            CodecErrors.setPending(enqueuer.pendingRuntimeException, e)
                        }
                    } else if (what == 2) {
                        // This message is handled in queue order, so opening the condition
                        // variable shows that earlier messages on this handler are done.
                        enqueuer.conditionVariable.open()
                    } else if (what != 3) {
                        CodecErrors.setPending(enqueuer.pendingRuntimeException, IllegalStateException(message.what.toString()))
                    } else {
                        // For what 3, obj must be a Bundle of codec parameters.
                        val bundle = message.obj as Bundle
                        try {
                            enqueuer.codec.setParameters(bundle)
                        } catch (e: RuntimeException) {
                            CodecErrors.setPending(enqueuer.pendingRuntimeException, e)
                        }
                    }
                } else {
                    params = message.obj as BufferMessageParams
                    val index = params.index
                    // Plain buffers always start at offset 0 and use params.size bytes, while the
                    // secure branch passes cryptoInfo and no size.
                    val size = params.size
                    val presentationTimeUs = params.presentationTimeUs
                    val flags = params.flags
                    try {
                        enqueuer.codec.queueInputBuffer(index, 0, size, presentationTimeUs, flags)
                    } catch (e: RuntimeException) {
                        CodecErrors.setPending(enqueuer.pendingRuntimeException, e)
                    }
                }
                // Only what 0 and 1 carry a params object. After use it returns to the shared pool
                // MESSAGE_PARAMS_INSTANCE_POOL under the pool's lock, so the sender must not touch it after posting.
                val recycled = params
                if (recycled != null) {
                    val pool = CodecBufferEnqueuer.MESSAGE_PARAMS_INSTANCE_POOL
                    synchronized(pool) {
                        pool.add(recycled)
                    }
                }
                return
            }
        }
    }
}
