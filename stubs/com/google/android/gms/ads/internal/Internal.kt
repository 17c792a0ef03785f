// Stand-in: the Google Mobile Ads SDK's client singletons (obfuscated zzu) (compile only).
package com.google.android.gms.ads.internal

import android.app.Application
import android.content.Context
import android.webkit.CookieManager

object zzu {
    private const val STANDIN = "stand-in: Google Mobile Ads SDK internal"
    /**
     * Each accessor throws UnsupportedOperationException, where the SDK's own accessors return its
     * client singletons.
     */
    @JvmStatic fun zzb(): ActivityHolder = throw UnsupportedOperationException(STANDIN)
    @JvmStatic fun zzo(): Reporter = throw UnsupportedOperationException(STANDIN)
    @JvmStatic fun zzp(): Any? = throw UnsupportedOperationException(STANDIN)
    @JvmStatic fun zzq(): CookieHelper = throw UnsupportedOperationException(STANDIN)

    open class ActivityHolder(@JvmField val lock: Any, @JvmField var activityTracker: ActivityTracker?)
    open class ActivityTracker(@JvmField val application: Application?)
    interface Reporter {
        fun reportException(tag: String?, t: Throwable?)
        fun getUtilSettings(): UtilSettings
    }
    interface UtilSettings { fun zzg(): MediationSettings }
    open class MediationSettings(@JvmField val mediationConfigs: Map<String, Any?>)
    interface CookieHelper { fun zza(context: Context): CookieManager? }
}
