package unnamed

import java.io.EOFException
import java.io.IOException
import java.util.zip.DataFormatException
import java.util.zip.Inflater

/**
 * A source that uses an [Inflater] to decompress data for another source.
 *
 * @see Inflater
 */
public class InflaterSource(
  source: RealBufferedSource,
  private val inflater: Inflater
) : Source {
  private val source: BufferedSource = source

  private var closed: Boolean = false

  /**
   * When we call [Inflater.setInput] we have to keep the byte array around until we're
   * done with it. This is the number of bytes we need to release when we're done.
   */
  private var pendingInput = 0

  /**
   * Loops until bytes come out. Returns -1 when the stream ends or needs a dictionary, and throws
   * if the source runs dry first.
   */
  @Throws(IOException::class)
  override fun read(sink: Buffer, byteCount: Long): Long {
    do {
      val bytesInflated = inflate(sink, byteCount)
      if (bytesInflated > 0) return bytesInflated

      if (inflater.finished() || inflater.needsDictionary()) return -1L
      if (source.exhausted()) throw EOFException("source exhausted prematurely")
    } while (true)
  }

  @Throws(IOException::class)
  fun inflate(sink: Buffer, byteCount: Long): Long {
    require(byteCount >= 0) { "byteCount < 0: $byteCount" }
    check(!closed) { "closed" }
    if (byteCount == 0L) return 0L

    try {
      val tail = sink.writableSegment(1)

      // Limited to the free room in the tail segment. For example, a limit of 8000 leaves at most
      // 192 bytes.
      val toRead = minOf(byteCount, (8192 - tail.limit).toLong()).toInt()

      // The inflater reads the source's head segment directly, without copying it.
      if (inflater.needsInput() && !source.exhausted()) {
        val segment = source.buffer.head!!
        pendingInput = segment.limit - segment.pos
        inflater.setInput(segment.data, segment.pos, pendingInput)
      }

      val bytesInflated = inflater.inflate(tail.data, tail.limit, toRead)
      // Only bytes the inflater used are skipped. For example, 100 given with 30 remaining skips
      // 70 and keeps 30 pending.
      if (pendingInput != 0) {
        val bytesConsumed = pendingInput - inflater.remaining
        pendingInput -= bytesConsumed
        source.skip(bytesConsumed.toLong())
      }

      if (bytesInflated > 0) {
        tail.limit += bytesInflated
        sink.size += bytesInflated.toLong()
        return bytesInflated.toLong()
      }

      // An empty tail is given back so the sink holds no empty segment.
      if (tail.pos == tail.limit) {
        // We allocated a tail segment, but didn't end up needing it. Recycle!
        sink.head = tail.pop()
        SegmentPool.recycle(tail)
      }

      return 0L
    } catch (e: DataFormatException) {
      throw IOException(e)
    }
  }

  override fun timeout(): Timeout = source.timeout()

  @Throws(IOException::class)
  override fun close() {
    // Closing twice is harmless. The inflater is ended before the source is closed.
    if (closed) return
    inflater.end()
    closed = true
    source.close()
  }
}
