package unnamed

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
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
    var target: Any? = null

    constructor() : super() {
        this.mode = 0
    }

    constructor(target: Any?, looper: Looper, mode: Int) : super(looper) {
        this.mode = mode
        this.target = target
    }

    /**
     * Mode 2 always runs on the main looper and keeps the context as target.
     */
    constructor(backgroundDispatcher: CoroutineContext) : super(Looper.getMainLooper()) {
        this.mode = 2
        this.target = backgroundDispatcher
    }

    // Mode 0: dialog button clicks; 1: pending broadcast delivery; 2: session update; others: codec input queue.
    override fun handleMessage(message: Message) {
        when (this.mode) {
            0 -> {
                val what = message.what
                // -3, -2 and -1 are the DialogInterface neutral, negative and positive button ids.
                // The dialog comes from a weak reference and can be null.
                if (what == -3 || what == -2 || what == -1) {
                    (message.obj as DialogInterface.OnClickListener).onClick((target as WeakReference<*>).get() as DialogInterface?, message.what)
                    return
                } else {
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
                val localBroadcaster = target as Wp
                while (true) {
                    // The pending list is copied and cleared under the lock, and receivers are
                    // called after the lock is released. The loop repeats until the list is empty,
                    // which returns from handleMessage.
                    val records = synchronized(localBroadcaster.j) {
                        val pending = localBroadcaster.l as ArrayList<*>
                        val size = pending.size
                        if (size <= 0) {
                            return
                        }
                        val copy = Array(size) { position -> pending[position] as m80 }
                        pending.clear()
                        copy
                    }
                    for (record in records) {
                        val registrations = record.j as ArrayList<*>
                        val count = registrations.size
                        for (position in 0 until count) {
                            val receiverRecord = registrations[position] as Vp
                            if (!receiverRecord.d) {
                                receiverRecord.b.onReceive(localBroadcaster.i as Context, record.i as Intent)
                            }
                        }
                    }
                }
            }
            2 -> {
                if (message.what == 3) {
                    val data: Bundle? = message.data
                    // A missing bundle or extra becomes an empty string.
                    val str = data?.getString("SessionUpdateExtra") ?: ""
                    CoroutineScope(this.target as CoroutineContext).launch(block = dB(str, null))
                    return
                }
                message.toString()
                super.handleMessage(message)
                return
            }
            else -> {
                val enqueuer = this.target as Yw0
                val what = message.what
                var params: Xw0? = null
                // what 0 queues a plain buffer, 1 a secure buffer with crypto info, 2 calls e.c(),
                // and 3 sets codec parameters. Any other value is reported as an
                // IllegalStateException.
                if (what != 0) {
                    if (what == 1) {
                        params = message.obj as Xw0
                        val index = params.a
                        val cryptoInfo = params.c
                        val presentationTimeUs = params.d
                        val flags = params.e
                        try {
                            // Secure queueing is serialized on the shared Yw0.h lock.
                            synchronized(Yw0.h) {
                                enqueuer.a.queueSecureInputBuffer(index, 0, cryptoInfo, presentationTimeUs, flags)
                            }
                        } catch (e: RuntimeException) {
                            // Codec runtime failures are never rethrown. They are handed to K7.G
                            // with enqueuer.d.
                            K7.G(enqueuer.d, e)
                        }
                    } else if (what == 2) {
                        enqueuer.e.c()
                    } else if (what != 3) {
                        K7.G(enqueuer.d, IllegalStateException(message.what.toString()))
                    } else {
                        val bundle = message.obj as Bundle
                        try {
                            enqueuer.a.setParameters(bundle)
                        } catch (e: RuntimeException) {
                            K7.G(enqueuer.d, e)
                        }
                    }
                } else {
                    params = message.obj as Xw0
                    val index = params.a
                    val size = params.b
                    val presentationTimeUs = params.d
                    val flags = params.e
                    try {
                        enqueuer.a.queueInputBuffer(index, 0, size, presentationTimeUs, flags)
                    } catch (e: RuntimeException) {
                        K7.G(enqueuer.d, e)
                    }
                }
                // Only what 0 and 1 carry a params object. After use it returns to the shared pool
                // Yw0.g under the pool's lock, so the sender must not touch it after posting.
                val recycled = params
                if (recycled != null) {
                    val pool = Yw0.g
                    synchronized(pool) {
                        pool.add(recycled)
                    }
                }
                return
            }
        }
    }
}
