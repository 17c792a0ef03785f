// Stand-in: media3's Bundleable (removed from media3-common after 1.3); the tree's R8 glue still implements its Creator.
package androidx.media3.common

import android.os.Bundle

interface Bundleable {
    fun toBundle(): Bundle
    interface Creator<T> { fun fromBundle(bundle: Bundle): T }
}
