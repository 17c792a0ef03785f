// Stand-in: renamed okio internals (Buffer, ByteString, Source/Sink, Timeout, AsyncTimeout state) that the tree's copies call.
package unnamed

import java.io.Closeable
import java.io.EOFException
import java.io.Flushable
import java.io.InterruptedIOException
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Arrays
import java.util.Base64
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

typealias Segment = BufferSegment

object SegmentLookup {
    @JvmStatic fun segmentIndex(s: SegmentedByteString, pos: Int): Int = s.segment(pos)
}

object ByteUtils {
    @JvmStatic fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
        if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
            throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
        }
    }
    @JvmStatic fun arrayRangeEquals(a: ByteArray, aOffset: Int, bOffset: Int, b: ByteArray, byteCount: Int): Boolean =
        (0 until byteCount).all { a[it + aOffset] == b[it + bOffset] }
}

open class Timeout {
    private var hasDeadline = false
    private var deadlineNanoTime = 0L
    private var timeoutNanos = 0L
    /**
     * Unlike okio, which rejects a negative timeout with IllegalArgumentException, this stub takes
     * any value and stores its nanosecond conversion.
     */
    open fun timeout(timeout: Long, unit: TimeUnit): Timeout = apply { timeoutNanos = unit.toNanos(timeout) }
    open fun deadlineNanoTime(deadlineNanoTime: Long): Timeout = apply { hasDeadline = true; this.deadlineNanoTime = deadlineNanoTime }
    open fun throwIfReached() {
        if (Thread.currentThread().isInterrupted) throw InterruptedIOException("interrupted")
        if (hasDeadline && deadlineNanoTime - System.nanoTime() <= 0) throw InterruptedIOException("deadline reached")
    }
}

/** okio AsyncTimeout's queue state, read by PoolWaitKt's awaitNextEntry (AsyncTimeout.awaitTimeout). */
open class IdleConnection : Timeout() {
    @JvmField var next: IdleConnection? = null
    @JvmField var timeoutAt = 0L
    companion object {
        const val IDLE_TIMEOUT_MILLIS = 60_000L
        @JvmField val IDLE_TIMEOUT_NANOS = TimeUnit.MILLISECONDS.toNanos(IDLE_TIMEOUT_MILLIS)
        @JvmField val lock = ReentrantLock()
        @JvmField val condition: Condition = lock.newCondition()
        @JvmField var head: IdleConnection? = null
        @JvmStatic fun remainingNanos(node: IdleConnection, now: Long) = node.timeoutAt - now
    }
}

interface Source : Closeable {
    fun read(sink: Buffer, byteCount: Long): Long
    fun timeout(): Timeout
}

interface Sink : Closeable, Flushable {
    fun write(source: Buffer, byteCount: Long)
    fun timeout(): Timeout
}

interface BufferedSource : Source {
    val buffer: Buffer
    fun buffer(): Buffer = buffer
    fun exhausted(): Boolean
    fun request(byteCount: Long): Boolean
    fun skip(byteCount: Long)
}

interface BufferedSink : Sink {
    val isOpen: Boolean
    fun buffer(): Buffer
    fun write(byteString: ByteString): BufferedSink
    fun write(source: ByteArray): BufferedSink
    fun write(source: ByteArray, offset: Int, byteCount: Int): BufferedSink
    fun write(source: ByteBuffer): Int
    fun writeAll(source: Source): Long
    fun writeUtf8(string: String): BufferedSink
    fun writeByte(b: Int): BufferedSink
    fun writeShort(s: Int): BufferedSink
    fun writeInt(i: Int): BufferedSink
    fun writeDecimalLong(v: Long): BufferedSink
    fun writeHexadecimalUnsignedLong(v: Long): BufferedSink
    fun emit(): BufferedSink
    fun emitCompleteSegments(): BufferedSink
}

class RealBufferedSource(@JvmField val source: Source) : BufferedSource {
    override val buffer = Buffer()
    override fun read(sink: Buffer, byteCount: Long): Long =
        if (buffer.size == 0L && source.read(buffer, 8192L) == -1L) -1L else buffer.read(sink, minOf(byteCount, buffer.size))
    override fun exhausted() = buffer.size == 0L && source.read(buffer, 8192L) == -1L
    override fun request(byteCount: Long): Boolean {
        while (buffer.size < byteCount) if (source.read(buffer, 8192L) == -1L) return false
        return true
    }
    override fun skip(byteCount: Long) {
        if (!request(byteCount)) throw EOFException()
        buffer.skip(byteCount)
    }
    override fun timeout() = source.timeout()
    /**
     * Closes only the wrapped source. Unlike okio, this stub keeps no closed flag and does not
     * clear the buffered bytes, so later reads can still return them.
     */
    override fun close() = source.close()
}

/** okio Buffer: a ring of 8192-byte segments taken from and returned to SegmentPool. */
open class Buffer {
    @JvmField var head: Segment? = null
    @JvmField var size: Long = 0L

    fun writableSegment(minimumCapacity: Int): Segment {
        require(minimumCapacity in 1..8192)
        val h = head ?: return SegmentPool.take().also { it.prev = it; it.next = it; head = it }
        val tail = h.prev!!
        if (tail.limit + minimumCapacity <= 8192 && tail.owner) return tail
        return SegmentPool.take().also { tail.push(it) }
    }

    fun write(source: ByteArray, offset: Int, byteCount: Int): Buffer {
        var pos = offset
        while (pos < offset + byteCount) {
            val tail = writableSegment(1)
            val n = minOf(offset + byteCount - pos, 8192 - tail.limit)
            source.copyInto(tail.data, tail.limit, pos, pos + n)
            tail.limit += n
            pos += n
        }
        size += byteCount
        return this
    }

    fun write(source: ByteArray) = write(source, 0, source.size)
    fun write(byteString: ByteString) = apply { byteString.write(byteString.getSize(), this) }
    fun write(source: ByteBuffer): Int = source.remaining().also { write(ByteArray(it).apply { source.get(this) }) }
    fun writeUtf8(string: String) = write(string.toByteArray(Charsets.UTF_8))
    fun writeByte(b: Int) = write(byteArrayOf(b.toByte()))
    fun writeShort(s: Int) = write(byteArrayOf((s ushr 8).toByte(), s.toByte()))
    fun writeInt(i: Int) = write(ByteBuffer.allocate(4).putInt(i).array())
    fun writeDecimalLong(v: Long) = writeUtf8(v.toString())
    fun writeHexadecimalUnsignedLong(v: Long) = writeUtf8(java.lang.Long.toHexString(v))

    /** Moves byteCount bytes from the head of source to the end of this buffer. */
    fun write(source: Buffer, byteCount: Long) {
        // Unlike okio, this stub copies bytes into this buffer and then skips them in source,
        // rather than moving whole segments. It also does not check byteCount against source.size
        // first. If source holds fewer bytes, the bytes already moved stay moved and EOFException
        // is thrown, where okio throws ArrayIndexOutOfBoundsException before moving anything.
        var left = byteCount
        while (left > 0) {
            val h = source.head ?: throw EOFException()
            val n = minOf(left, (h.limit - h.pos).toLong()).toInt()
            write(h.data, h.pos, n)
            source.skip(n.toLong())
            left -= n
        }
    }

    fun read(sink: Buffer, byteCount: Long): Long {
        if (size == 0L) return -1L
        val n = minOf(byteCount, size)
        sink.write(this, n)
        return n
    }

    fun skip(byteCount: Long) {
        var left = byteCount
        while (left > 0) {
            val h = head ?: throw EOFException()
            val n = minOf(left, (h.limit - h.pos).toLong()).toInt()
            size -= n
            left -= n
            h.pos += n
            if (h.pos == h.limit) {
                head = h.pop()
                SegmentPool.recycle(h)
            }
        }
    }

    /**
     * Unlike okio, this stub runs no checkOffsetAndCount on offset and byteCount. A range past the
     * end fails with a NullPointerException at s!! once the segments run out, and a negative
     * offset is not rejected.
     */
    fun copyTo(offset: Long, out: Buffer, byteCount: Long): Buffer {
        var skip = offset
        var left = byteCount
        var s = head
        while (left > 0) {
            s!!
            val len = s.limit - s.pos
            if (skip >= len) {
                skip -= len
            } else {
                val n = minOf(left, len - skip).toInt()
                out.write(s.data, s.pos + skip.toInt(), n)
                left -= n
                skip = 0
            }
            s = s.next
        }
        return this
    }
}

/** okio ByteString over a byte array; SegmentedByteString overrides the reads for its segments. */
open class ByteString(@JvmField val data: ByteArray) {
    @Transient @JvmField var cachedHashCode: Int = 0

    open fun base64(): String = Base64.getEncoder().encodeToString(data)
    open fun digest(algorithm: String) = ByteString(MessageDigest.getInstance(algorithm).digest(data))
    open fun getSize(): Int = data.size
    open fun hex(): String = data.joinToString("") { "%02x".format(it) }
    open fun internalArray(): ByteArray = data
    open fun internalGet(pos: Int): Byte = data[pos]
    open fun rangeEquals(offset: Int, otherOffset: Int, byteCount: Int, other: ByteArray): Boolean =
        offset >= 0 && offset <= data.size - byteCount && otherOffset >= 0 && otherOffset <= other.size - byteCount &&
            ByteUtils.arrayRangeEquals(data, offset, otherOffset, other, byteCount)
    open fun prefixEquals(other: ByteString, byteCount: Int): Boolean = other.rangeEquals(0, 0, byteCount, data)
    /**
     * Unlike okio, this stub always allocates a new ByteString, even when no byte is in A–Z. okio
     * returns the same instance in that case.
     */
    open fun toAsciiLowercase() = ByteString(ByteArray(data.size) { val b = data[it]; if (b in 65..90) (b + 32).toByte() else b })
    open fun write(byteCount: Int, buffer: Buffer) { buffer.write(data, 0, byteCount) }

    override fun equals(other: Any?) = other === this || other is ByteString && other.getSize() == data.size && other.rangeEquals(0, 0, data.size, data)
    override fun hashCode() = if (cachedHashCode != 0) cachedHashCode else Arrays.hashCode(data).also { cachedHashCode = it }
    /**
     * Always prints size and full hex. okio shows an empty string as "[size=0]", prefers a text
     * form for decodable UTF-8, and truncates long hex to its first 64 bytes.
     */
    override fun toString() = "[size=${data.size} hex=${hex()}]"

    companion object {
        @JvmField val EMPTY = ByteString(ByteArray(0))
    }
}
