// Stand-in: obfuscated Google Mobile Ads SDK media player classes (zzccr player view, zzcdb listener, zzcef ExoPlayer adapter) (compile only).
package com.google.android.gms.internal.ads

interface zzcdb {
    fun f()
    fun c(event: String?, key1: String?, value1: String?, key2: String?, value2: String?)
}

interface MediaEventSink { fun notifyEvent(name: String, params: Map<String, String?>) }

open class zzccr(@JvmField val j: MediaEventSink?) {
    @JvmField var w: Any? = null
    @JvmField var y: Int? = null

    companion object { @JvmField val z: Map<Any?, Any?> = HashMap() }
}

open class zzcef { @JvmField var m: Any? = null }
