/*
 * Buffers writes in memory and forwards them to the wrapped sink. Each write appends to buffer and
 * then calls emitCompleteSegments, so only full segments pass downstream while a partial tail
 * waits; flush, emit and close push everything. Once closed, writes, flush and emit fail with
 * IllegalStateException.
 */
package unnamed

import java.nio.ByteBuffer

/** Um sink que mantém um buffer interno. */
internal class RealBufferedSink(
  @JvmField val sink: Sink,
) : BufferedSink {
  @JvmField val buffer: Buffer = Buffer()
  @JvmField var closed: Boolean = false

  override fun buffer(): Buffer = buffer

  override fun write(source: Buffer, byteCount: Long) {
    check(!closed) { "closed" }
    buffer.write(source, byteCount)
    emitCompleteSegments()
  }

  override fun write(byteString: ByteString): BufferedSink {
    check(!closed) { "closed" }
    buffer.write(byteString)
    return emitCompleteSegments()
  }

  override fun write(source: ByteArray): BufferedSink {
    check(!closed) { "closed" }
    buffer.write(source)
    return emitCompleteSegments()
  }

  override fun write(
    source: ByteArray,
    offset: Int,
    byteCount: Int,
  ): BufferedSink {
    check(!closed) { "closed" }
    buffer.write(source, offset, byteCount)
    return emitCompleteSegments()
  }

  override fun writeAll(source: Source): Long {
    var totalBytesRead = 0L
    while (true) {
      // Reads up to 8192 bytes at a time into the buffer until the source returns -1, summing the
      // counts; full segments are emitted after each read.
      val readCount: Long = source.read(buffer, 8192L)
      if (readCount == -1L) break
      totalBytesRead += readCount
      emitCompleteSegments()
    }
    return totalBytesRead
  }

  override fun write(source: ByteBuffer): Int {
    check(!closed) { "closed" }
    // Returns the number of bytes the inner buffer took from the ByteBuffer.
    val result: Int = buffer.write(source)
    emitCompleteSegments()
    return result
  }

  override fun writeUtf8(string: String): BufferedSink {
    check(!closed) { "closed" }
    buffer.writeUtf8(string)
    return emitCompleteSegments()
  }

  override fun writeByte(b: Int): BufferedSink {
    check(!closed) { "closed" }
    buffer.writeByte(b)
    return emitCompleteSegments()
  }

  override fun writeShort(s: Int): BufferedSink {
    check(!closed) { "closed" }
    buffer.writeShort(s)
    return emitCompleteSegments()
  }

  override fun writeInt(i: Int): BufferedSink {
    check(!closed) { "closed" }
    buffer.writeInt(i)
    return emitCompleteSegments()
  }

  override fun writeDecimalLong(v: Long): BufferedSink {
    check(!closed) { "closed" }
    buffer.writeDecimalLong(v)
    return emitCompleteSegments()
  }

  override fun writeHexadecimalUnsignedLong(v: Long): BufferedSink {
    check(!closed) { "closed" }
    buffer.writeHexadecimalUnsignedLong(v)
    return emitCompleteSegments()
  }

  override fun flush() {
    check(!closed) { "closed" }
    // Pending bytes are written before sink.flush so the downstream flush sees them.
    if (buffer.size > 0L) {
      sink.write(buffer, buffer.size)
    }
    sink.flush()
  }

  override val isOpen: Boolean
    get() = !closed

  override fun close() {
    // Repeated closes are no-ops, including after a close that threw.
    if (closed) return

    // Escreve os bytes pendentes no sink e o fecha; a primeira falha é
    // relançada depois que o sink é marcado como fechado.
    var thrown: Throwable? = null
    try {
      if (buffer.size > 0) {
        sink.write(buffer, buffer.size)
      }
    } catch (e: Throwable) {
      thrown = e
    }

    try {
      sink.close()
    } catch (e: Throwable) {
      if (thrown == null) thrown = e
    }

    closed = true

    if (thrown != null) throw thrown
  }

  override fun timeout(): Timeout = sink.timeout()

  override fun toString(): String = "buffer($sink)"

  /** Escreve no sink todos os bytes do buffer. */
  override fun emit(): BufferedSink {
    check(!closed) { "closed" }
    val byteCount = buffer.size
    // Unlike emitCompleteSegments, this also sends a partly filled tail segment, but does not
    // flush the downstream sink.
    if (byteCount > 0L) sink.write(buffer, byteCount)
    return this
  }

  /** Escreve no sink apenas os bytes dos segmentos completos do buffer. */
  override fun emitCompleteSegments(): BufferedSink {
    check(!closed) { "closed" }
    var byteCount = buffer.size
    if (byteCount != 0L) {
      // Desconta o último segmento se ele ainda não estiver cheio e for gravável.
      val tail = buffer.head!!.prev!!
      // A tail not owned by this buffer cannot take more bytes, so it is sent as well.
      if (tail.limit < 8192 && tail.owner) {
        byteCount -= (tail.limit - tail.pos).toLong()
      }
    }
    if (byteCount > 0L) sink.write(buffer, byteCount)
    return this
  }
}
