package unnamed

/**
 * A source that allows to peek data from the upstream source, without removing the data from
 * the upstream source.
 */
class PeekSource(val upstream: BufferedSource) : Source {
    val buffer: Buffer = upstream.buffer()
    var segment: Segment? = buffer.head
    /**
     * -1 when the upstream buffer had no segment at creation. The segment is then bound on first
     * read.
     */
    var segmentPos: Int = segment?.pos ?: -1
    var pos: Long = 0
    var closed: Boolean = false

    override fun read(sink: Buffer, byteCount: Long): Long {
        require(byteCount >= 0L) { "byteCount < 0: $byteCount" }
        check(!closed) { "closed" }

        // Source becomes invalid if there is an expectation to have a segment and the underlying
        // buffer doesn't have one or has a different one
        check(segment == null || (segment === buffer.head && segmentPos == buffer.head!!.pos)) {
            "Peek source is invalid because upstream source was used"
        }

        if (byteCount == 0L) return 0L
        // Asks upstream to buffer at least one byte past what was already peeked. false means end
        // of stream.
        if (!upstream.request(pos + 1)) return -1L
        if (segment == null) {
            val next = buffer.head
            if (next != null) {
                segment = next
                segmentPos = next.pos
            }
        }
        // For example, 100 buffered, pos 90, byteCount 50 copies 10 bytes.
        val bytesToRead = Math.min(byteCount, buffer.size - pos)
        buffer.copyTo(pos, sink, bytesToRead)
        pos += bytesToRead
        return bytesToRead
    }

    override fun timeout(): Timeout = upstream.timeout()

    override fun close() {
        // Only this peek source closes. Upstream stays open.
        closed = true
    }
}
