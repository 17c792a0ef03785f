/*
 * Adds signal query parameters to ad click URLs and returns the result as a future. getClickUrl
 * passes the last input event from clickEventSource to buildClickUrl and routes any failure to
 * ClickUrlErrorHandler. buildClickUrl returns the URL unchanged unless it contains the configured
 * marker and adService.zzO() is false. Otherwise it adds a random parameter and, when an event
 * exists, looks up the measurement API status and lets ClickSignalTransform finish the URL on
 * signalExecutor.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.InputEvent

import com.google.android.gms.ads.internal.client.zzba
import com.google.android.gms.ads.internal.util.zzg
import com.google.android.gms.ads.internal.util.zzj
import com.google.android.gms.tasks.Task

import java.util.Random
import java.util.concurrent.ScheduledExecutorService

class AdUrlSigner(
    val context: Context,
    adService: zzj,
    val clickSignalsProvider: MeasurementHolder,
    val clickEventSource: ClickEventSource,
    clickExecutor: BackgroundExecutor,
    val signalExecutor: ListeningExecutor,
    val scheduler: ScheduledExecutorService,
) {
    val adService: zzg = adService
    val clickExecutor: ListeningExecutor = clickExecutor
    var pendingSignalFuture: Task<Any?>? = null
    var pendingClickFuture: Task<Any?>? = null

    /**
     * A null or empty URL is returned unchanged. Any Throwable from building is handled by
     * ClickUrlErrorHandler on clickExecutor.
     */
    fun getClickUrl(
        str: String?,
        random: Random?,
    ): TopicsResult {
        // TextUtils.isEmpty is true for both null and "", so on this path buildClickUrl's str!! is
        // only reached with text.
        if (TextUtils.isEmpty(str)) {
            return CommonUtils.immediateFuture(str)
        }
        return CommonUtils.catching(
            buildClickUrl(str, clickEventSource.lastEvent, random),
            Throwable::class.java,
            ClickUrlErrorHandler(this, str, 1),
            clickExecutor,
        )
    }

    fun buildClickUrl(
        str: String?,
        event: InputEvent?,
        random: Random?,
    ): TopicsResult? {
        // Direct callers must pass a non-null str, or str!! throws.
        if (!str!!.contains(zzba.zzc().a(AdFlags.clickUrlMarker) as CharSequence) || adService.zzO()) {
            return CommonUtils.immediateFuture(str)
        }
        val buildUpon = Uri.parse(str).buildUpon()
        // nextInt(Int.MAX_VALUE) yields 0 to Int.MAX_VALUE - 1, so the value is a non-negative
        // decimal string. random must be non-null.
        buildUpon.appendQueryParameter(zzba.zzc().a(AdFlags.randomParamName) as String?, random!!.nextInt(Int.MAX_VALUE).toLong().toString())
        // With no input event, the URL completes at once with a fixed extra parameter and no
        // measurement lookup.
        if (event == null) {
            buildUpon.appendQueryParameter(zzba.zzc().a(AdFlags.noEventParamName) as String?, "11")
            return CommonUtils.immediateFuture(buildUpon.toString())
        }
        val holder = clickSignalsProvider
        val appContext = holder.context
        val sdkInt = Build.VERSION.SDK_INT
        val sdkVersionHelper = SdkVersionHelper.INSTANCE
        if (sdkInt >= 30) {
            sdkVersionHelper.extensionVersion()
        }
        // Below SDK 30 the version is taken as 0, so no client is made and the chain below fails
        // into ClickSignalErrorHandler.
        val extensionVersion = if (sdkInt >= 30) sdkVersionHelper.extensionVersion() else 0
        var adapter: MeasurementDataSource? = null
        // The measurement API needs extension version 5 or higher
        val client = if (extensionVersion >= 5) MeasurementClient(appContext) else null
        if (client != null) {
            adapter = MeasurementDataSource(client)
        }
        // Overwrites the holder's adapter on every call that gets this far, including with null.
        holder.futures = adapter
        return CommonUtils.catching(
            CommonUtils.transform(
                FutureAdapters.fromListenable(
                    if (adapter == null) {
                        CommonUtils.immediateFailedFuture(IllegalStateException("MeasurementManagerFutures is null"))
                    } else {
                        adapter.getMeasurementApiStatus()
                    },
                ),
                ClickSignalTransform(this, buildUpon, str, event),
                signalExecutor,
            ),
            Throwable::class.java,
            ClickSignalErrorHandler(2, this, buildUpon),
            clickExecutor,
        )
    }

    companion object {
        @JvmStatic
        fun containsClickParam(str: String?): Boolean {
            // Uses the same marker test as buildClickUrl, but returns false for null or empty
            // input instead of throwing.
            return !TextUtils.isEmpty(str) && str!!.contains(zzba.zzc().a(AdFlags.clickUrlMarker) as CharSequence)
        }
    }
}
