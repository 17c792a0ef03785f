@file:JvmName("d")

package unnamed

/**
 * Binary search over the first [wA.l]`.size` entries of [wA.m] for `i + 1`;
 * returns the match index or the insertion point.
 */
fun wA.a(i: Int): Int {
    val keys = m
    val target = i + 1
    var low = 0
    // Only the first l.size entries of m are searched.
    var high = l.size - 1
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
        // A miss yields -low-1, which inv() turns into low. For example, keys [2,5] with i=3
        // search for 4 and give 1.
        return if (index < 0) index.inv() else index
    }
}
