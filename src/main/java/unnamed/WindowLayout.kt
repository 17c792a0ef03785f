/*
 * Wraps a list of WindowFeature values with value semantics. Instances are equal only when their
 * classes match exactly and their lists are equal, hashCode follows the list, and toString joins
 * the features with commas inside a fixed WindowLayoutInfo wrapper.
 */
package unnamed

internal class WindowLayout(
    val displayFeatures: List<WindowFeature>,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as WindowLayout
        return displayFeatures == other.displayFeatures
    }

    override fun hashCode(): Int {
        return displayFeatures.hashCode()
    }

    override fun toString(): String {
        return displayFeatures.joinToString(
            prefix = "WindowLayoutInfo{ DisplayFeatures[",
            postfix = "] }",
            separator = ", ",
        )
    }
}
