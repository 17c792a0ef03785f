// Stand-in: obfuscated Google Mobile Ads SDK util classes (zze log, zzg/zzj util service, zzt device checks) (compile only).
package com.google.android.gms.ads.internal.util

import android.content.Context
import android.util.Log

object zze {
    @JvmStatic fun zza(message: String?) { Log.v("Ads", message ?: "") }
}

interface zzg { fun zzO(): Boolean }

open class zzj : zzg {
    override fun zzO(): Boolean = throw UnsupportedOperationException("stand-in: Google Mobile Ads SDK internal")
}

object zzt {
    @JvmStatic fun zzB(context: Context): Boolean = throw UnsupportedOperationException("stand-in: Google Mobile Ads SDK internal")
}
