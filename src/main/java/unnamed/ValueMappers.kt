/*
 * Collects static helpers that turn small 1-based ordinals into names or codes, build strings and
 * collections, and wrap a few checks. Ordinal 0, or any value without a match, throws
 * NullPointerException in ordinalEquals, checkedOrdinal, toLongCode, anchorName and ordinalIndex.
 * resultName, retryModeName, nodeTypeName and configStatusName instead return the text "null".
 */
package unnamed

import android.os.Parcel
import androidx.media3.session.IMediaController
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Intrinsics

object ValueMappers {

    /**
     * Holds 1 through 28 in ascending order, and sequentialValues copies a prefix of it.
     */
    @JvmField
    val ORDINALS = intArrayOf(
        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
        24, 25, 26, 27, 28
    )

    @JvmStatic
    fun resultName(result: Int): String {
        // Values outside 1 to 4 give the literal text "null", not a null reference.
        return when (result) {
            1 -> "OK"
            2 -> "TRANSIENT_ERROR"
            3 -> "FATAL_ERROR"
            4 -> "INVALID_PAYLOAD"
            else -> "null"
        }
    }

    @JvmStatic
    fun retryModeName(retryMode: Int): String {
        return when (retryMode) {
            1 -> "EXPONENTIAL"
            2 -> "LINEAR"
            else -> "null"
        }
    }

    @JvmStatic
    fun nodeTypeName(type: Int): String {
        return when (type) {
            1 -> "UNKNOWN"
            2 -> "HORIZONTAL_DIMENSION"
            3 -> "VERTICAL_DIMENSION"
            4 -> "LEFT"
            5 -> "RIGHT"
            6 -> "TOP"
            7 -> "BOTTOM"
            8 -> "BASELINE"
            else -> "null"
        }
    }

    @JvmStatic
    fun configStatusName(status: Int): String {
        return when (status) {
            1 -> "OK"
            2 -> "BAD_CONFIG"
            else -> "null"
        }
    }

    /** Returns the first [count] values of [ORDINALS]. */
    @JvmStatic
    fun sequentialValues(count: Int): IntArray {
        // count must be between 0 and 28. A negative count throws NegativeArraySizeException here,
        // and a count above 28 makes arraycopy throw IndexOutOfBoundsException. A count of 3 gives
        // [1, 2, 3].
        val values = IntArray(count)
        System.arraycopy(ORDINALS, 0, values, 0, count)
        return values
    }

    @JvmStatic
    fun ordinalEquals(ordinal: Int, other: Int): Boolean {
        // Zero is rejected with an exception instead of returning false.
        if (ordinal == 0) {
            throw NullPointerException()
        }
        return ordinal == other
    }

    @JvmStatic
    fun checkedOrdinal(ordinal: Int): Int {
        // Returns 1 to 4 unchanged and throws for anything else, 0 included.
        return when (ordinal) {
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            else -> throw NullPointerException()
        }
    }

    @JvmStatic
    fun toLongCode(ordinal: Int): Long {
        // Shifts each ordinal down by one, so 3 gives 2L. 0, negatives and values above 5 throw.
        return when (ordinal) {
            1 -> 0L
            2 -> 1L
            3 -> 2L
            4 -> 3L
            5 -> 4L
            else -> throw NullPointerException()
        }
    }

    @JvmStatic
    fun scaleOffset(value: Float, origin: Float, scale: Float, offset: Float): Float {
        // A value of 15, origin 10, scale 2 and offset 1 give (15 - 10) * 2 + 1 = 11.
        return (value - origin) * scale + offset
    }

    @JvmStatic
    fun hashSeeded(seed: Int, multiplier: Int, text: String): Int {
        // The sum and product wrap on Int overflow. For "a", whose hash is 97, seed 3 and
        // multiplier 2 give (97 + 3) * 2 = 200.
        return (text.hashCode() + seed) * multiplier
    }

    @JvmStatic
    fun addUnsigned(value: UInt, delta: Int): Int {
        // toInt keeps the bits, so UInt 4294967295 becomes -1, and adding 1 gives 0.
        return value.toInt() + delta
    }

    @JvmStatic
    fun endPlus(range: IntRange, delta: Int): Int {
        // For 0..9 and a delta of 1 the result is 10.
        return range.endInclusive + delta
    }

    @JvmStatic
    fun asMediaController(descriptor: String, parcel: Parcel): IMediaController {
        // enforceInterface throws SecurityException when the parcel's interface token differs from
        // descriptor, and only then is the binder read and wrapped.
        parcel.enforceInterface(descriptor)
        return IMediaController.Stub.asInterface(parcel.readStrongBinder())
    }

    @JvmStatic
    fun appendWithCapacity(capacity: Int, value: Int, text: String): String {
        // capacity only presizes the buffer. "id=" with 7 gives "id=7".
        return StringBuilder(capacity).append(text).append(value).toString()
    }

    @JvmStatic
    fun joinWithValues(first: Int, second: Int, prefix: String, middle: String): String {
        // Order is prefix, first, middle, second: "[", 2, ",", 5 give "[2,5".
        return StringBuilder(prefix).append(first).append(middle).append(second).toString()
    }

    @JvmStatic
    fun joinWithInt(value: Int, prefix: String, suffix: String): String {
        return StringBuilder(prefix).append(value).append(suffix).toString()
    }

    @JvmStatic
    fun appendExceptionLabel(view: RecyclerView, builder: StringBuilder): String {
        // Appends to the caller's builder, changing it, and returns its whole content.
        builder.append(view.exceptionLabel())
        return builder.toString()
    }

    @JvmStatic
    fun concatFragment(prefix: String, fragment: androidx.fragment.app.i, suffix: String): String {
        return StringBuilder(prefix).append(fragment).append(suffix).toString()
    }

    @JvmStatic
    fun concat(first: String, second: String): String {
        return first + second
    }

    @JvmStatic
    fun concat3(first: String, second: String, third: String): String {
        return first + second + third
    }

    @JvmStatic
    fun prependTo(builder: StringBuilder, prefix: String): String {
        // The cast to Any selects append(Object), which appends the builder's text. The caller's
        // builder is left unchanged.
        return StringBuilder(prefix).append(builder as Any).toString()
    }

    @JvmStatic
    fun newBuilderWithInt(value: Int, prefix: String, suffix: String): StringBuilder {
        // Returns the builder, not a String, so callers can keep appending.
        return StringBuilder(prefix).append(value).append(suffix)
    }

    @JvmStatic
    fun newBuilder(text: String): StringBuilder {
        return StringBuilder().append(text)
    }

    @JvmStatic
    fun newBuilderWithValues(
        prefix: String,
        middle: String,
        first: Int,
        second: Int,
        suffix: String
    ): StringBuilder {
        // "w=", "x", 3, 4 and an empty suffix give "w=3x4".
        return StringBuilder(prefix)
            .append(first)
            .append(middle)
            .append(second)
            .append(suffix)
    }

    @JvmStatic
    fun putNewLinkedList(map: LinkedHashMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
        // Replaces any existing value for key. In a LinkedHashMap the key keeps its original
        // insertion position. The returned list is the one stored in the map, so the caller's adds
        // show up there.
        val list = ArrayList<Any?>()
        map.put(key, list)
        return list
    }

    @JvmStatic
    fun putNewList(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        map.put(key, list)
        return list
    }

    @JvmStatic
    fun iterateChecked(
        iterable: Iterable<*>?,
        iterableName: String,
        function: Function1<*, *>?,
        functionName: String
    ): Iterator<*> {
        // Each check throws NullPointerException naming the given parameter when its value is
        // null. function is only checked, never called.
        Intrinsics.checkNotNullParameter(iterable, iterableName)
        Intrinsics.checkNotNullParameter(function, functionName)
        return iterable!!.iterator()
    }

    @JvmStatic
    fun rangeIterator(start: Int, endInclusive: Int): IntIterator {
        // Both ends are included: 2 and 4 yield 2, 3, 4. If start is greater than endInclusive the
        // iterator is empty.
        return IntRange(start, endInclusive).iterator()
    }

    @JvmStatic
    fun putTwoEntries(
        firstValue: Int,
        map: HashMap<Any?, Any?>,
        firstKey: String,
        secondValue: Int,
        secondKey: String
    ) {
        // If both keys are equal, the second value overwrites the first.
        map.put(firstKey, firstValue)
        map.put(secondKey, secondValue)
    }

    @JvmStatic
    fun anchorName(anchor: Int): String {
        // Unlike the other name lookups, an unknown anchor throws instead of returning "null".
        return when (anchor) {
            1 -> "NONE"
            2 -> "LEFT"
            3 -> "TOP"
            4 -> "RIGHT"
            5 -> "BOTTOM"
            6 -> "BASELINE"
            7 -> "CENTER"
            8 -> "CENTER_X"
            9 -> "CENTER_Y"
            else -> throw NullPointerException()
        }
    }

    @JvmStatic
    fun ordinalIndex(ordinal: Int): Int {
        // 1 gives 0 and 5 gives 4. Negative values aren't rejected and simply come back one lower.
        if (ordinal == 0) {
            throw NullPointerException()
        }
        return ordinal - 1
    }
}
