/*
 * Wraps a name string; equals, hashCode and toString all use only it.
 */
package unnamed

class NameKey(@JvmField val name: String) {

    override fun equals(other: Any?): Boolean = other is NameKey && name == other.name

    override fun hashCode(): Int = name.hashCode()

    override fun toString(): String = name

}
