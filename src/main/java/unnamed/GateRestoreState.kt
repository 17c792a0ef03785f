/*
 * Value object holding a media index, a Long position and a title.
 */
package unnamed

data class GateRestoreState(
    val mediaIndex: Int,
    val position: Long,
    val title: String
)
