package unnamed

import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * Forwards writes and flush to the file stream but never closes it, so whoever owns that stream
 * must close it.
 */
internal class WrappedFileStream(fileOutputStream: FileOutputStream) : OutputStream() {
    private val out = fileOutputStream

    @Throws(IOException::class)
    override fun flush() {
        out.flush()
    }

    override fun close() {
        // We don't actually want to close the underlying stream so we can override OutputStream.close
        // to be a no-op and we don't need to call super.close() which just does nothing.
    }

    @Throws(IOException::class)
    override fun write(b: Int) {
        out.write(b)
    }

    @Throws(IOException::class)
    override fun write(b: ByteArray) {
        out.write(b)
    }

    @Throws(IOException::class)
    override fun write(bytes: ByteArray, off: Int, len: Int) {
        out.write(bytes, off, len)
    }

}
