// Stand-in: same-package access to media3-exoplayer-hls's package-private HlsSampleStreamWrapper.Callback for the tree's posted lambda.
package androidx.media3.exoplayer.hls

object HlsCallbacks { @JvmStatic fun onPrepared(callback: Any) = (callback as HlsSampleStreamWrapper.Callback).onPrepared() }
