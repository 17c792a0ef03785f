package unnamed

class BufferSegment {
    val data: ByteArray

    /** The next byte of application data byte to read in this segment.  */
    var pos: Int = 0

    /** The first byte of available data ready to be written to.  */
    var limit: Int = 0

    /** True if other segments or slices share the same array.  */
    var shared: Boolean = false

    /** True if this segment owns the byte array and can append to it, extending `limit`.  */
    val owner: Boolean

    /** Next segment in a linked or circularly-linked list.  */
    var next: BufferSegment? = null

    /** Previous segment in a circularly-linked list.  */
    var prev: BufferSegment? = null

    constructor() {
        this.data = ByteArray(8192)
        this.owner = true
        this.shared = false
    }

    constructor(data: ByteArray, pos: Int, limit: Int, shared: Boolean, owner: Boolean) {
        this.data = data
        this.pos = pos
        this.limit = limit
        this.shared = shared
        this.owner = owner
    }

    /**
     * Removes this segment of a circularly-linked list and returns its successor. Returns null if the
     * list is now empty.
     */
    fun pop(): BufferSegment? {
        val result = if (next === this) null else next
        prev!!.next = next
        next!!.prev = prev
        next = null
        prev = null
        return result
    }

    /** Appends `segment` after this segment in the circularly-linked list.  */
    fun push(segment: BufferSegment) {
        segment.prev = this
        segment.next = next
        next!!.prev = segment
        next = segment
    }

    /**
     * Returns a new segment that shares the underlying byte array with this. Adjusting `pos` and
     * `limit` are safe but writes are forbidden. This also marks the current segment as shared.
     */
    fun shareCopy(): BufferSegment {
        shared = true
        return BufferSegment(
            data, pos, limit, true /* shared */,
            false /* not owner */
        )
    }

    /**
     * Moves `byteCount` bytes from this segment to `sink`.
     */
    fun writeTo(sink: BufferSegment, byteCount: Int) {
        check(sink.owner) { "only owner can write" }
        if (sink.limit + byteCount > 8192) {
            // We can't fit byteCount bytes at the sink's current position. Shift sink first.
            if (sink.shared) throw IllegalArgumentException()
            if (sink.limit + byteCount - sink.pos > 8192) throw IllegalArgumentException()
            sink.data.copyInto(sink.data, 0, sink.pos, sink.limit)
            sink.limit -= sink.pos
            sink.pos = 0
        }
        data.copyInto(sink.data, sink.limit, pos, pos + byteCount)
        sink.limit += byteCount
        pos += byteCount
    }
}
