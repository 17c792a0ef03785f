/*
 * Presents several byte arrays as one ByteString without copying them, passing an empty array to
 * the superclass and answering reads through the segments and directory. Positional methods find
 * the first segment with SegmentLookup.segmentIndex and walk forward one segment at a time.
 * Operations that need contiguous bytes (base64, hex, lowercasing, toString and serialization)
 * first copy everything into a plain ByteString. Example: arrays A using 10 bytes from index 2 and
 * B using 5 bytes from index 0 give directory [10, 15, 2, 0] and size 15.
 */
package unnamed

import java.security.MessageDigest

// directory: fins acumulados de cada segmento, seguidos da posicao inicial dos dados em cada array
class SegmentedByteString(
    @JvmField @Transient val segments: Array<ByteArray>,
    @JvmField @Transient val directory: IntArray
) : ByteString(ByteString.EMPTY.data) {

    override fun base64(): String = ByteString(toByteArray()).base64()

    override fun digest(algorithm: String): ByteString {
        val digest = MessageDigest.getInstance(algorithm)
        val segCount = segments.size

        // Atualiza digest com cada segmento fisico
        var segStart = 0
        for (s in segments.indices) {
            val start = directory[segCount + s]
            val end = directory[s]
            digest.update(segments[s], start, end - segStart)
            segStart = end
        }

        return ByteString(digest.digest())
    }

    override fun getSize(): Int = directory[segments.size - 1]

    override fun hex(): String = ByteString(toByteArray()).hex()

    override fun internalArray(): ByteArray = toByteArray()

    override fun equals(other: Any?): Boolean =
        other === this || other is ByteString && other.getSize() == getSize() && prefixEquals(other, getSize())

    /**
     * Checks bounds against the total size, then maps the position into its array: in the example,
     * position 12 falls in B with segment start 10 and data start 0, so B[2] is read.
     */
    override fun internalGet(pos: Int): Byte {
        ByteUtils.checkOffsetAndCount(directory[segments.size - 1].toLong(), pos.toLong(), 1L)
        val s = SegmentLookup.segmentIndex(this, pos)
        val segStart = if (s == 0) 0 else directory[s - 1]
        val segData = directory[segments.size + s]
        return segments[s][pos - segStart + segData]
    }

    /**
     * Out-of-range requests return false instead of throwing; each pass compares only up to the
     * end of the current segment or of the range, whichever comes first.
     */
    override fun rangeEquals(offset: Int, otherOffset: Int, byteCount: Int, other: ByteArray): Boolean {
        if (offset < 0 || offset > getSize() - byteCount ||
            otherOffset < 0 || otherOffset > other.size - byteCount) return false

        var pos = offset
        val remaining = byteCount
        var otherPos = otherOffset
        var s = SegmentLookup.segmentIndex(this, offset)

        while (pos < offset + remaining) {
            val segStart = if (s == 0) 0 else directory[s - 1]
            val segEnd = directory[s]
            val segSize = segEnd - segStart
            val segData = directory[segments.size + s]
            val len = minOf(offset + remaining, segStart + segSize) - pos
            if (!ByteUtils.arrayRangeEquals(segments[s], pos - segStart + segData, otherPos, other, len)) return false
            otherPos += len
            pos += len
            s++
        }
        return true
    }

    /**
     * Compares the first byteCount bytes chunk by chunk, calling other.rangeEquals with this
     * segment's array as the byte array argument.
     */
    override fun prefixEquals(other: ByteString, byteCount: Int): Boolean {
        if (getSize() - byteCount < 0) return false
        var pos = 0
        var otherPos = 0
        var s = SegmentLookup.segmentIndex(this, 0)

        while (pos < byteCount) {
            val segStart = if (s == 0) 0 else directory[s - 1]
            val segEnd = directory[s]
            val segSize = segEnd - segStart
            val segData = directory[segments.size + s]
            val len = minOf(byteCount, segStart + segSize) - pos
            if (!other.rangeEquals(otherPos, pos - segStart + segData, len, segments[s])) return false
            otherPos += len
            pos += len
            s++
        }
        return true
    }

    override fun hashCode(): Int {
        val cached = cachedHashCode
        // A cached 0 means not yet computed, so content whose hash really is 0 is rehashed on
        // every call.
        if (cached != 0) return cached

        var result = 1
        var segStart = 0
        for (s in segments.indices) {
            val start = directory[segments.size + s]
            val end = directory[s]
            val segment = segments[s]
            val segLimit = end - segStart + start
            for (i in start until segLimit) {
                result = 31 * result + segment[i]
            }
            segStart = end
        }
        cachedHashCode = result
        return result
    }

    override fun toAsciiLowercase(): ByteString = ByteString(toByteArray()).toAsciiLowercase()

    /**
     * Appends views of the arrays rather than copies; each Segment is marked shared, so
     * SegmentPool.recycle never pools it. An empty buffer gets a one-element circular list;
     * otherwise the segment is pushed after the tail, head.prev.
     */
    override fun write(byteCount: Int, buffer: Buffer) {
        var pos = 0
        var s = SegmentLookup.segmentIndex(this, 0)

        while (pos < byteCount) {
            val segStart = if (s == 0) 0 else directory[s - 1]
            val segEnd = directory[s]
            val segSize = segEnd - segStart
            val segData = directory[segments.size + s]
            val len = minOf(byteCount, segStart + segSize) - pos
            val segDataOffset = pos - segStart + segData
            val segment = Segment(segments[s], segDataOffset, segDataOffset + len, true, false)
            val head = buffer.head
            if (head == null) {
                segment.prev = segment
                segment.next = segment
                buffer.head = segment
            } else {
                head.prev!!.push(segment)
            }
            pos += len
            s++
        }
        buffer.size += byteCount
    }

    /**
     * Serialization writes a plain ByteString copy, since segments and directory are transient.
     */
    private fun writeReplace(): Any = ByteString(toByteArray())

    /**
     * Copies each segment's used range in order, e.g. A[2..12) then B[0..5) into a 15-byte array.
     */
    fun toByteArray(): ByteArray {
        val out = ByteArray(getSize())
        var outPos = 0
        var segStart = 0
        for (s in segments.indices) {
            val start = directory[segments.size + s]
            val end = directory[s]
            val segment = segments[s]
            val len = end - segStart
            System.arraycopy(segment, start, out, outPos, len)
            outPos += len
            segStart = end
        }
        return out
    }

    override fun toString(): String = ByteString(toByteArray()).toString()
}
