/*
 * Represents a major.minor.patch version with an optional pre-release label; ordering goes through
 * a lazily built BigInteger, while equality and hashing use only the three numbers.
 */
package unnamed

import java.math.BigInteger

class Version(
  val major: Int,
  val minor: Int,
  val patch: Int,
  val preRelease: String,
) : Comparable<Version> {
  @Suppress("UNCHECKED_CAST")
  private val bigInteger: BigInteger by lazy(DeferredValue(4, this) as () -> BigInteger)

  override operator fun compareTo(other: Version) = this.bigInteger.compareTo(other.bigInteger)

  /**
   * preRelease is ignored here, so 1.2.0-rc1 equals 1.2.0, and hashCode leaves it out to match.
   */
  override fun equals(other: Any?): Boolean = other is Version && major == other.major && minor == other.minor && patch == other.patch

  override fun hashCode(): Int {
    var result = 17
    result = 31 * result + this.major
    result = 31 * result + this.minor
    result = 31 * result + this.patch
    return result
  }

  override fun toString(): String {
    // A blank label adds nothing: Version(1, 2, 3, "rc1") prints 1.2.3-rc1, and Version(1, 2, 3, "
    // ") prints 1.2.3.
    val suffix = if (preRelease.isNotBlank()) "-$preRelease" else ""
    return "$major.$minor.$patch$suffix"
  }

  companion object {
    private val ZERO: Version = Version(0, 0, 0, "")
    @JvmField
    val ONE_MINOR: Version = Version(0, 1, 0, "")
    private val ONE: Version = Version(1, 0, 0, "")
  }
}
