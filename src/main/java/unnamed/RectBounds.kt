/*
 * Copies a Rect's four edges into read-only Int properties, so later changes to that Rect don't
 * reach it. Equality, hashing and a bracketed string are all based on those four edges, and toRect
 * builds a new Rect on each call.
 */
package unnamed

import android.graphics.Rect

/**
 * Immutable bounds copied from a [Rect].
 */
class RectBounds private constructor(val left: Int, val top: Int, val right: Int, val bottom: Int) {

    constructor(rect: Rect) : this(rect.left, rect.top, rect.right, rect.bottom) {}

    /**
     * Edges aren't checked, so width and height go negative for inverted bounds: left 10 and right
     * 4 give a width of -6.
     */
    val width: Int
        get() = right - left

    val height: Int
        get() = bottom - top

    fun toRect(): Rect {
        return Rect(left, top, right, bottom)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (javaClass != other?.javaClass) {
            return false
        }

        // A null other has already returned false above, because its javaClass is null, so the !!
        // below can't throw.
        val rect = other as RectBounds?

        if (left != rect!!.left) {
            return false
        }
        if (top != rect.top) {
            return false
        }
        if (right != rect.right) {
            return false
        }
        return bottom == rect.bottom
    }

    override fun hashCode(): Int {
        var result = left
        result = (31 * result) + top
        result = (31 * result) + right
        result = (31 * result) + bottom
        return result
    }

    override fun toString(): String {
        return javaClass.simpleName + " { [" +
                left + ',' + top + ',' + right + ',' + bottom + "] }"
    }
}
