/*
 * Keeps a sidecar display feature only when its rect has nonzero width or height; for example, 0×0
 * is rejected and 0×10 is kept.
 */
package unnamed

import androidx.window.sidecar.SidecarDisplayFeature
import kotlin.jvm.internal.Lambda

// Predicate: rect.width() != 0 || rect.height() != 0
object NonEmptyRectFilter : Lambda<Boolean>(1), Function1<SidecarDisplayFeature, Boolean> {
    override fun invoke(feature: SidecarDisplayFeature): Boolean {
        val rect = feature.rect
        return rect.width() != 0 || rect.height() != 0
    }
}
