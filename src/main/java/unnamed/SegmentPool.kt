/*
 * Pools freed Segments in buckets, each a linked stack chosen by masking the current thread id. A
 * thread swaps the sharedSegment marker into its bucket while using it, so a concurrent caller
 * that sees the marker skips pooling or allocates a new Segment. The head's limit holds the
 * bucket's byte total, capped at 65536, and shared segments are never pooled.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference

object SegmentPool {
    // Marcador colocado no balde enquanto outra thread o esta usando
    @JvmField
    val sharedSegment = Segment(ByteArray(0), 0, 0, false, false)

    /**
     * Rounds down to a power of two so masking works: 4 processors give 7, then 4 buckets; 6 give
     * 11, then 8.
     */
    @JvmField
    val bucketCount: Int = Integer.highestOneBit(Runtime.getRuntime().availableProcessors() * 2 - 1)

    @JvmField
    val buckets = Array(bucketCount) { AtomicReference<Segment?>() }

    @JvmStatic
    fun recycle(segment: Segment) {
        require(segment.next == null && segment.prev == null)
        if (segment.shared) return
        val slot = buckets[
            (Thread.currentThread().id and (bucketCount - 1).toLong()).toInt()
        ]
        val old = slot.getAndSet(sharedSegment)
        if (old === sharedSegment) return

        // limit do primeiro segmento guarda o total de bytes ja no balde
        val prevSize = old?.limit ?: 0
        if (prevSize >= 65536) {
            slot.set(old)
            return
        }
        segment.next = old
        segment.pos = 0
        segment.limit = prevSize + 8192
        slot.set(segment)
    }

    @JvmStatic
    fun take(): Segment {
        val slot = buckets[
            (Thread.currentThread().id and (bucketCount - 1).toLong()).toInt()
        ]

        val first = slot.getAndSet(sharedSegment)
        if (first === sharedSegment) {
            return Segment()
        }

        if (first == null) {
            slot.set(null)
            return Segment()
        }

        slot.set(first.next)
        first.next = null
        first.limit = 0
        return first
    }
}
