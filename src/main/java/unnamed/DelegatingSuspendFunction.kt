/*
 * Reshapes incoming values before passing them to a downstream collector. Type 0 keeps only the
 * Track items from a WindowLayout's display features and emits the first one, if there is one. Any
 * other type reads SESSION_ID_KEY from the preferences and emits it wrapped in UrlRequest.
 */
package unnamed

class DelegatingSuspendFunction(
    val flow: ValueCollector<Any?>,
    val transform: Any?,
    val type: Int
) : ValueCollector<Any?> {
    override suspend fun collect(layoutInfo: Any?) {
        when (type) {
            0 -> {
                val collector = flow
                val displayFeatures = (layoutInfo as WindowLayout).displayFeatures
                val destination = mutableListOf<Track>()
                for (element in displayFeatures) {
                    if (element is Track) {
                        destination.add(element)
                    }
                }
                val firstOrNull = destination.firstOrNull()
                // Nothing is emitted when no display feature is a Track.
                if (firstOrNull != null) {
                    collector.collect(firstOrNull)
                }
            }
            else -> {
                val collector = flow
                val state = layoutInfo as MutablePreferences
                val topic = PreferenceKeys.SESSION_ID_KEY
                // The stored value is cast to String?, so a null value is wrapped as is rather
                // than failing the cast.
                val value = UrlRequest(state.getValue(topic) as String?)
                collector.collect(value)
            }
        }
    }
}
