/*
 * Passes every non-fold feature; a fold passes only with zero width or height. For example, a
 * 0×2000 fold passes and a 10×2000 fold fails.
 */
package unnamed

import androidx.window.sidecar.SidecarDisplayFeature
import kotlin.jvm.internal.Lambda

// Predicate: type != TYPE_FOLD || rect.width() == 0 || rect.height() == 0
object SizeOrTypeFilter : Lambda<Boolean>(1), Function1<SidecarDisplayFeature, Boolean> {
    override fun invoke(feature: SidecarDisplayFeature): Boolean {
        return feature.type != SidecarDisplayFeature.TYPE_FOLD || (feature.rect.width() == 0 || feature.rect.height() == 0)
    }
}
