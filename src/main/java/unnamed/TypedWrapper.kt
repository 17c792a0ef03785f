/*
 * Wraps one value of many possible kinds: the constructor sets a type code and a target, and each
 * method casts target to the single kind it expects, so calling a method that does not match the
 * constructor used fails at the cast. Roles include a sliced ByteBuffer read for size and digests,
 * a key-scheduled 256-byte state, a protobuf-style CodedOutputStream written field by field,
 * RecyclerView layout helpers, WebView provider factory forwarding, ad SDK callbacks and a
 * Firebase session logger. The CodedOutputStream constructor also links the stream back to this
 * wrapper, and writeGroup depends on that link.
 */
package unnamed

import android.animation.Animator
import android.content.Context
import android.os.RemoteException
import android.view.View
import android.webkit.WebView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.x
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.internal.client.zzq
import com.google.android.gms.ads.internal.util.client.zzm
import com.google.android.gms.ads.internal.util.zze
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.firebase.inject.Provider

import java.io.File
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Collections

import org.chromium.support_lib_boundary.DropDataContentProviderBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface

class TypedWrapper : SourceInterface, ReaderInterface, ViewInterface, LayoutInterface, ScrollInterface, ViewHolderInterface, CallbackInterface, MarginInterface, ProviderInterface, InitializationCompleteCallback, RewardItem, RewardInterface {
    /**
     * Only onSessionReceived (type 22) and finish (type 4) branch on this code; every other method
     * relies on the cast alone.
     */
    @JvmField
    val type: Int
    /**
     * Left mutable so that the ads constructor and the type-only constructor can fill it after
     * delegating with null.
     */
    var target: Any?

    constructor(component: AdsComponentContainer, context: Context, value: String, adSize: zzq) : this(28, null) {
        // Builds a graph of cached lazy providers from the component's providers and the three
        // wrapped arguments. target holds the outermost one, which is built from all three wrapped
        // arguments, combined, first, executor and three component providers.
        val contextInstance = LifecycleHolder.of(context)
        val sizeInstance = LifecycleHolder.of(adSize)
        val valueInstance = LifecycleHolder.of(value)
        val first = LazyProvider.cached(SingleProviderFactory(component.sharedProvider, 21))
        val executor = LazyProvider.cached(ExecutorWrapper(component.executorProvider, 5))
        val combined = LazyProvider.cached(FiveProviderFactory(contextInstance, component.stateProvider, component.settingsProvider, first, executor, 14))
        target = LazyProvider.cached(NineProviderFactory(contextInstance, sizeInstance, valueInstance, combined, first, executor, component.loaderProvider, component.configProvider, component.sharedProvider, 2))
    }

    /**
     * slice() makes target start at the input's current position, with a capacity equal to its
     * remaining bytes; for example, position 10 and limit 50 give size() 40.
     */
    constructor(buffer: ByteBuffer) : this(19, buffer.slice())

    // RC4 key scheduling over a 256-byte state
    constructor(key: ByteArray) : this(20, ByteArray(256)) {
        val state = target as ByteArray
        var index = 0
        // Fills the state with the identity permutation 0..255 before the key is mixed in.
        while (index < 0x100) {
            state[index] = index.toByte()
            ++index
        }
        var i = 0
        var k = 0
        while (i < 0x100) {
            // The mask applies to the whole sum, since infix and binds looser than +. Signed bytes
            // still land right mod 256: k 250, state byte -1 (255) and key byte 10 give 259, and
            // 259 and 0xFF is 3. An empty key makes i % key.size throw ArithmeticException.
            k = k + state[i] + key[i % key.size] and 0xFF
            val swap = state[i]
            state[i] = state[k]
            state[k] = swap
            ++i
        }
    }

    constructor(storage: CrashlyticsStorage) : this(1, File(storage.directory as File, "com.crashlytics.settings.json"))

    /**
     * Every other constructor delegates here first.
     */
    constructor(type: Int, target: Any?) {
        this.type = type
        this.target = target
    }

    constructor(type: Int) : this(type, null) {
        // type 15 keeps no target
        when (type) {
            15 -> {}
            // Type 21 gets an immutable empty list, and any code other than 15 and 21 gets a fresh
            // HashSet.
            21 -> target = Collections.emptyList<Any?>()
            else -> target = HashSet<Any?>()
        }
    }

    constructor(output: CodedOutputStream) : this(2, output) {
        ProtoChecks.checkNotNull(output, "output")
        // Links the output back to this wrapper; writeGroup reads that link as `output.wrapper`. The
        // target is already stored before the null check runs.
        output.wrapper = this
    }

    constructor(provider: Provider<*>) : this(5, provider)

    /**
     * Reports capacity, not limit: digestRange moves limit and position but never changes
     * capacity, so size() stays the full slice length.
     */
    override fun size(): Long = ((target as ByteBuffer).capacity().toLong())

    override fun digestRange(digests: Array<MessageDigest>, offset: Long, size: Int) {
        val slice: ByteBuffer
        val buffer = target as ByteBuffer
        // Limit, position and slice are done under the buffer's lock because they mutate it. Limit
        // is set first so that the new position is not checked against an older, smaller limit.
        // For example, offset 100 and size 20 give limit 120, position 100 and a 20-byte slice.
        synchronized(buffer) {
            val start = offset.toInt()
            (buffer as Buffer).limit(start + size)
            (buffer as Buffer).position(start)
            slice = buffer.slice()
        }
        // Each digest rewinds the one shared slice to 0, since update reads it up to its limit and
        // leaves it there.
        for (digest in digests) {
            (slice as Buffer).position(0)
            digest.update(slice)
        }
    }

    /**
     * This method, getDropDataProvider and getStatics forward to the provider factory held in
     * target and re-type the result with BoundaryCasts.castTo.
     */
    override fun createWebView(view: WebView?): WebViewProviderBoundaryInterface? {
        return BoundaryCasts.castTo(WebViewProviderBoundaryInterface::class.java, (target as WebViewProviderFactoryBoundaryInterface).createWebView(view)) as WebViewProviderBoundaryInterface
    }

    override fun dispatchJsonEvents(event: Any?): Any? {
        val scriptEvent = event as ScriptEvent
        val registry = (target as ListenerRegistryHolder).registry
        // Each entry goes to the JSON listener registered under its key, or else to the map
        // listener under that key; keys with neither are skipped. The payload entries must be an
        // ArrayList, or the cast fails.
        val entries = (scriptEvent.payload.entries as ArrayList<ScriptEntry>).iterator()
        while (true) {
            if (!entries.hasNext()) {
                break
            }

            val entry = entries.next()
            val params = entry.params
            if (registry.jsonListeners.containsKey(entry.key)) {
                (registry.jsonListeners[entry.key] as JsonListener).handleJson(params)
            } else {
                if (!registry.mapListeners.containsKey(entry.key)) {
                    continue
                }

                val listener = registry.mapListeners[entry.key] as MapListener
                // Copies params into a String map through optString, so each value arrives in
                // string form.
                val values = HashMap<String, String>()
                val keys = params.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = params.optString(key)
                    if (value !== null) {
                        values[key] = value
                    }
                }
                listener.handleValues(values)
            }
        }
        return scriptEvent
    }

    override fun getAmount(): Int {
        val amount = 0
        // target may be null here; in that case, or when the remote call throws RemoteException
        // (which is logged), 0 is returned. getType follows the same pattern and returns null.
        if ((target as RemoteRewardItem?) != null) {
            try {
                return (target as RemoteRewardItem).zze()
            } catch (e: RemoteException) {
                zzm.zzk("Could not forward getAmount to RewardItem", e)
            }
        }
        return amount
    }

    override fun getBottomWithMargin(view: View?): Int {
        // Decorated bottom plus bottom margin, so 200 and 8 give 208; getTopWithMargin subtracts
        // the top margin instead. A null view fails at view!!.
        return (target as RecyclerView.LayoutManager).getDecoratedBottom(view!!) + (view.layoutParams as RecyclerView.LayoutParams).bottomMargin
    }

    override fun getChildAt(index: Int): View? {
        return (target as RecyclerView.LayoutManager).getChildAt(index)
    }

    override fun getContentHeight(): Int {
        val layoutManager = (target as RecyclerView.LayoutManager)
        // Subtracts only the bottom padding, so a height of 1000 with padding 24 gives 976; the
        // top padding comes from getTopPadding.
        return layoutManager.height - layoutManager.paddingBottom
    }

    override fun getDropDataProvider(): DropDataContentProviderBoundaryInterface? {
        return BoundaryCasts.castTo(DropDataContentProviderBoundaryInterface::class.java, (target as WebViewProviderFactoryBoundaryInterface).getDropDataProvider()) as DropDataContentProviderBoundaryInterface
    }

    override fun getFeatures(): Array<String>? {
        return (target as WebViewProviderFactoryBoundaryInterface).getSupportedFeatures()
    }

    override fun getHolder(): Any? {
        return (target as ProviderHolder)
    }

    override fun getStatics(): StaticsBoundaryInterface? {
        return BoundaryCasts.castTo(StaticsBoundaryInterface::class.java, (target as WebViewProviderFactoryBoundaryInterface).getStatics()) as StaticsBoundaryInterface
    }

    override fun getTopPadding(): Int {
        return (target as RecyclerView.LayoutManager).paddingTop
    }

    override fun getTopWithMargin(view: View?): Int {
        return (target as RecyclerView.LayoutManager).getDecoratedTop(view!!) - (view.layoutParams as RecyclerView.LayoutParams).topMargin
    }

    override fun getType(): String? {
        val result: String? = null
        if ((target as RemoteRewardItem?) != null) {
            try {
                return (target as RemoteRewardItem).zzf()
            } catch (e: RemoteException) {
                zzm.zzk("Could not forward getType to RewardItem", e)
            }
        }
        return result
    }

    fun logSession(sessionEvent: SessionEvent) {
        // Fetches the client from the Provider on each call, then schedules the session event at
        // default priority on a transport named FIREBASE_APPQUALITY_SESSION, with JSON encoding
        // and ResultCallback(9, this) as the transformer.
        val client = (target as Provider<*>).get() as EventClient
        val encoding = JsonEncoding("json")
        val transformer = ResultCallback(9, this)
        (client as EventClientImpl).newTransport("FIREBASE_APPQUALITY_SESSION", encoding, transformer).schedule(EventPayload(sessionEvent, Priority.DEFAULT), BundleAdapter(17))
    }

    override fun onApplyWindowInsets(view: View?, insets: WindowInsetsCompat?): WindowInsetsCompat? {
        return (target as CoordinatorLayout).setWindowInsets(insets)
    }

    override fun onInitializationFailed(error: String?) {
        // A RemoteException from the listener is logged and not rethrown;
        // onInitializationSucceeded does the same.
        try {
            (target as AdapterInitListener).zze(error)
        } catch (e: RemoteException) {
            zzm.zzh("", e)
        }
    }

    override fun onInitializationSucceeded() {
        try {
            (target as AdapterInitListener).zzf()
        } catch (e: RemoteException) {
            zzm.zzh("", e)
        }
    }

    override fun onSessionReceived(value: Any?) {
        // Types other than 22 pass the session to the engine bridge. Type 22 sets the state to 1
        // when the owner's view is ready and otherwise leaves it unchanged.
        if (type != 22) {
            val session = value as SessionData
            zze.zza("Getting a new session for JS Engine.")
            ((target as EngineHolder).engine as EngineBridge).zzc(SessionMessage(session))
            return
        }
        val session = value as SessionData
        val sessionState = target as EngineSessionState
        if (session.owner.view.isReady()) {
            sessionState.state = 1
        }
    }

    fun removeChildAt(index: Int) {
        val recyclerView = target as RecyclerView
        // The child is fetched, detached and has its animation cleared while it is still at index;
        // removeViewAt runs whether or not a child was found.
        val child = recyclerView.getChildAt(index)
        if (child != null) {
            recyclerView.dispatchChildDetached(child)
            child.clearAnimation()
        }
        recyclerView.removeViewAt(index)
    }

    override fun reportEngineError() {
        (target as EngineBridge).zzd(AdHtmlLoadFailureException("Cannot get Javascript Engine"))
    }

    @Throws(IOException::class)
    fun writeBool(fieldNumber: Int, value: Boolean) {
        (target as CodedOutputStream).writeBool(fieldNumber, value)
    }

    @Throws(IOException::class)
    fun writeByteString(fieldNumber: Int, value: ProtoBytes) {
        (target as CodedOutputStream).writeBytes(fieldNumber, value)
    }

    /**
     * Doubles and floats go out as raw IEEE bits in fixed-width fields, so 1.0 is written as
     * 0x3FF0000000000000 and 1.0f as 0x3F800000.
     */
    @Throws(IOException::class)
    fun writeDouble(fieldNumber: Int, value: Double) {
        (target as CodedOutputStream).writeFixed64(fieldNumber, (value.toRawBits()))
    }

    @Throws(IOException::class)
    fun writeEnum(fieldNumber: Int, value: Int) {
        (target as CodedOutputStream).writeUInt32(fieldNumber, value)
    }

    @Throws(IOException::class)
    fun writeFixed32(fieldNumber: Int, value: Int) {
        (target as CodedOutputStream).writeFixed32(fieldNumber, value)
    }

    @Throws(IOException::class)
    fun writeFixed64(fieldNumber: Int, value: Long) {
        (target as CodedOutputStream).writeFixed64(fieldNumber, value)
    }

    @Throws(IOException::class)
    fun writeFloat(value: Float, fieldNumber: Int) {
        (target as CodedOutputStream).writeFixed32(fieldNumber, (value.toRawBits()))
    }

    @Throws(IOException::class)
    fun writeGroup(fieldNumber: Int, message: Any?, schema: MessageWriter?) {
        val output = target as CodedOutputStream
        // A group is framed by a start tag (wire type 3) and an end tag (wire type 4) with the
        // same field number. The body is written through output.wrapper, which the
        // CodedOutputStream constructor sets. A null schema fails at schema!!.
        output.writeTag(fieldNumber, 3)
        schema!!.writeTo((message as MessageBase), output.wrapper)
        output.writeTag(fieldNumber, 4)
    }

    @Throws(IOException::class)
    fun writeInt32(fieldNumber: Int, value: Int) {
        (target as CodedOutputStream).writeInt32(fieldNumber, value)
    }

    @Throws(IOException::class)
    fun writeInt64(fieldNumber: Int, value: Long) {
        (target as CodedOutputStream).writeUInt64(fieldNumber, value)
    }

    @Throws(IOException::class)
    fun writeMessage(fieldNumber: Int, message: Any?, schema: MessageWriter?) {
        (target as CodedOutputStream).writeMessage(fieldNumber, (message as MessageBase), schema)
    }

    /**
     * The sfixed writers reuse the fixed writers, since the bits written are the same.
     */
    @Throws(IOException::class)
    fun writeSFixed32(fieldNumber: Int, value: Int) {
        (target as CodedOutputStream).writeFixed32(fieldNumber, value)
    }

    @Throws(IOException::class)
    fun writeSFixed64(fieldNumber: Int, value: Long) {
        (target as CodedOutputStream).writeFixed64(fieldNumber, value)
    }

    @Throws(IOException::class)
    fun writeSInt32(fieldNumber: Int, value: Int) {
        val output = target as CodedOutputStream
        // The ZigZag mapping (value shr 31) xor (value shl 1) turns small negatives into small
        // positives: 0 maps to 0, -1 to 1, 1 to 2 and -2 to 3.
        output.writeInt32(fieldNumber, value shr 0x1F xor (value shl 1))
    }

    @Throws(IOException::class)
    fun writeSInt64(fieldNumber: Int, value: Long) {
        val output = target as CodedOutputStream
        // Applies the same ZigZag mapping over 64 bits, with a shift of 63.
        output.writeUInt64(fieldNumber, value shr 0x3F xor (value shl 1))
    }

    @Throws(IOException::class)
    fun writeUInt32(fieldNumber: Int, value: Int) {
        (target as CodedOutputStream).writeUInt32(fieldNumber, value)
    }

    @Throws(IOException::class)
    fun writeUInt64(fieldNumber: Int, value: Long) {
        (target as CodedOutputStream).writeUInt64(fieldNumber, value)
    }

    override fun finish() {
        // Type 4 holds an Animator and ends it; every other type takes the other branch.
        if (type != 4) {
            (target as x).a()
        } else {
            (target as Animator).end()
        }
    }

    companion object {
        @Volatile
        @JvmField
        var sInstance: TypedWrapper? = null
    }
}
