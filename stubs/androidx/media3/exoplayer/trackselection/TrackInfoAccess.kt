// Stand-in: DefaultTrackSelector's private track-info factories, reached by reflection for the tree's copies of its selection lambdas.
package androidx.media3.exoplayer.trackselection

import androidx.media3.common.TrackGroup
import unnamed.LibraryPrivate

object TrackInfoAccess {
    private fun factory(name: String) = Class.forName("androidx.media3.exoplayer.trackselection.DefaultTrackSelector\$$name")
    @JvmStatic fun video(parameters: DefaultTrackSelector.Parameters, mixedMimeTypeSupports: IntArray, rendererIndex: Int, group: TrackGroup, support: IntArray): List<*> =
        LibraryPrivate.callStatic(factory("VideoTrackInfo"), "createForTrackGroup", rendererIndex, group, parameters, support, null, mixedMimeTypeSupports[rendererIndex], null) as List<*>
    @JvmStatic fun text(parameters: DefaultTrackSelector.Parameters, selectedAudioLanguage: String?, rendererIndex: Int, group: TrackGroup, support: IntArray): List<*> =
        LibraryPrivate.callStatic(factory("TextTrackInfo"), "createForTrackGroup", rendererIndex, group, parameters, support, selectedAudioLanguage, null) as List<*>
}
