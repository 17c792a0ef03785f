// Stand-in: renamed protobuf-lite internals (ByteString, messages and builders, CodedOutputStream, info factories) that the tree's copies call.
package unnamed

import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.nio.charset.Charset

open class ProtoBytes(@JvmField val bytes: ByteArray) {
    companion object { @JvmField val EMPTY = ProtoBytes(ByteArray(0)) }
}

class ProtoBytesOutput : ByteArrayOutputStream() {
    fun toProtoBytes() = ProtoBytes(toByteArray())
}

object ProtoCharsets { @JvmField val charset: Charset = Charsets.UTF_8 }

object ProtoChecks {
    @JvmStatic fun <T> checkNotNull(value: T?, name: String): T = value ?: throw NullPointerException(name)
}

// CompatWrapper type 21 only stores this entry and never reads it back.
object Registry { @JvmField val defaultEntry = Any() }

interface ProtoSchemaSource
interface MessageInfoSource { fun isSupported(type: Class<*>): Boolean }

/** kind 0 (shared) covers generated messages, any other kind covers none. */
open class BasicInfoSource(private val kind: Int) : MessageInfoSource {
    override fun isSupported(type: Class<*>) = kind == 0 && MessageBase::class.java.isAssignableFrom(type)
    companion object { @JvmField val shared = BasicInfoSource(0) }
}

class CombinedInfoSource(private val sources: Array<MessageInfoSource>) : MessageInfoSource {
    override fun isSupported(type: Class<*>) = sources.any { it.isSupported(type) }
}

interface MessageWriter { fun writeTo(message: MessageBase, writer: TypedWrapper?) }

/** GeneratedMessageLite and its Builder: the builder copies a built message before changing it. */
open class MessageBase : Cloneable {
    public override fun clone(): MessageBase = super.clone() as MessageBase

    open class Builder(@JvmField var instance: MessageBase) {
        private var built = false
        fun copyOnWrite() {
            if (built) { instance = instance.clone(); built = false }
        }
        /**
         * Unlike protobuf's Builder.build, this stub never checks that required fields are
         * initialized and never throws UninitializedMessageException.
         */
        fun build(): MessageBase = instance.also { built = true }
    }
}

class ImageEntry : MessageBase() {
    @JvmField var imageData: ProtoBytes = ProtoBytes.EMPTY
    @JvmField var format = 0
    @JvmField var type = 0
    companion object {
        @JvmStatic fun newBuilder() = MessageBase.Builder(ImageEntry())
        @JvmStatic fun setImageData(entry: ImageEntry, bytes: ProtoBytes) { entry.imageData = bytes }
        // The caller compresses PNG; 1 stands for that format and for an image entry.
        @JvmStatic fun applyFormat(entry: ImageEntry) { entry.format = 1 }
        @JvmStatic fun applyType(entry: ImageEntry) { entry.type = 1 }
    }
}

class ReportMessage : MessageBase() {
    @JvmField var images = ArrayList<ImageEntry>()
    override fun clone() = (super.clone() as ReportMessage).also { it.images = ArrayList(images) }
    companion object {
        @JvmStatic fun addImage(report: ReportMessage, image: ImageEntry) { report.images.add(image) }
    }
}

/** protobuf CodedOutputStream writing the wire format to out; wrapper is its CodedOutputStreamWriter. */
open class CodedOutputStream(private val out: OutputStream) {
    @JvmField var wrapper: TypedWrapper? = null

    /**
     * Each byte goes straight to out with no internal buffer, so nothing needs flushing. A
     * protobuf CodedOutputStream built over an OutputStream buffers its writes until flush().
     */
    private fun varint(value: Long) {
        var v = value
        while (v and 0x7FL.inv() != 0L) { out.write(((v and 0x7F) or 0x80).toInt()); v = v ushr 7 }
        out.write(v.toInt())
    }
    private fun fixed(value: Long, bytes: Int) { for (i in 0 until bytes) out.write((value ushr (8 * i)).toInt() and 0xFF) }

    fun writeTag(fieldNumber: Int, wireType: Int) = varint(((fieldNumber shl 3) or wireType).toLong())
    fun writeBool(fieldNumber: Int, value: Boolean) { writeTag(fieldNumber, 0); varint(if (value) 1 else 0) }
    fun writeBytes(fieldNumber: Int, value: ProtoBytes) { writeTag(fieldNumber, 2); varint(value.bytes.size.toLong()); out.write(value.bytes) }
    fun writeFixed32(fieldNumber: Int, value: Int) { writeTag(fieldNumber, 5); fixed(value.toLong(), 4) }
    fun writeFixed64(fieldNumber: Int, value: Long) { writeTag(fieldNumber, 1); fixed(value, 8) }
    fun writeUInt32(fieldNumber: Int, value: Int) { writeTag(fieldNumber, 0); varint(value.toLong() and 0xFFFFFFFFL) }
    fun writeInt32(fieldNumber: Int, value: Int) { writeTag(fieldNumber, 0); varint(value.toLong()) }
    fun writeUInt64(fieldNumber: Int, value: Long) { writeTag(fieldNumber, 0); varint(value) }
    /**
     * Unlike protobuf, this stub serializes the nested message into a temporary byte array to
     * learn its length before the tag is written. A null schema fails at the !! with a
     * NullPointerException.
     */
    fun writeMessage(fieldNumber: Int, message: MessageBase, schema: MessageWriter?) {
        val body = ByteArrayOutputStream()
        schema!!.writeTo(message, TypedWrapper(CodedOutputStream(body)))
        writeTag(fieldNumber, 2)
        varint(body.size().toLong())
        body.writeTo(out)
    }
}
