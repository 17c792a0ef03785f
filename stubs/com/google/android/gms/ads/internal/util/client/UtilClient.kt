// Stand-in: obfuscated Google Mobile Ads SDK client utilities (zzm log, zzq dynamite loader, zzp load failure, zzr string listener) (compile only).
package com.google.android.gms.ads.internal.util.client

import android.content.Context
import android.util.Log

object zzm {
    private const val TAG = "Ads"
    @JvmStatic fun zze(message: String?) { Log.d(TAG, message ?: "") }
    @JvmStatic fun zzg(message: String?) { Log.e(TAG, message ?: "") }
    @JvmStatic fun zzh(message: String?, t: Throwable?) { Log.e(TAG, message ?: "", t) }
    @JvmStatic fun zzk(message: String?, t: Throwable?) { Log.w(TAG, message ?: "", t) }
    @JvmStatic fun zzl(message: String?, t: Throwable?) { Log.w(TAG, message ?: "", t) }
}

/** Failure to load a dynamite module. */
open class zzp(message: String?) : Exception(message)

object zzq {
    /** Loads [className] from the ads dynamite module; that module is not part of this app. */
    @JvmStatic fun zzb(context: Context, className: String, creator: Any?): Any? = throw zzp("No ads dynamite module for $className")
}

interface zzr { fun zza(value: String?) }
