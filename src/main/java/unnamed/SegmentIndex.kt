package unnamed

/**
 * Binary search over the first [SegmentedByteString.segments]`.size` entries of
 * [SegmentedByteString.directory] for `pos + 1`; returns the match index or the insertion point.
 */
fun SegmentedByteString.segment(pos: Int): Int {
    val keys = directory
    val target = pos + 1
    var low = 0
    // Only the first segments.size entries of directory are searched.
    var high = segments.size - 1
    var index: Int
    while (true) {
        if (low <= high) {
            index = (low + high) ushr 1
            val value = keys[index]
            if (value < target) {
                low = index + 1
                continue
            }
            if (value > target) {
                high = index - 1
                continue
            }
        } else {
            index = -low - 1
        }
        // A miss yields -low-1, which inv() turns into low. For example, keys [2,5] with pos=3
        // search for 4 and give 1.
        return if (index < 0) index.inv() else index
    }
}
