// Stand-in: obfuscated Google Mobile Ads SDK client classes (flag registry zzba, ad size zzq, video controller zzdq) (compile only).
package com.google.android.gms.ads.internal.client

/** The SDK's flag registry; flag values come from the SDK's own configuration, which this app does not have. */
open class zzba {
    open fun a(flag: Any?): Any? = throw UnsupportedOperationException("stand-in: Google Mobile Ads SDK flags")
    open fun readFlag(flag: Any?): Any? = a(flag)
    open fun getValue(flag: Any?): Any? = a(flag)

    companion object {
        private val registry = zzba()
        @JvmStatic fun zzc(): zzba = registry
    }
}

/** Ad size parcel. */
open class zzq

/** Video controller. */
open class zzdq
