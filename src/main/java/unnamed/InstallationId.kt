/*
 * Value pair of a nullable fid and a nullable authToken, compared by content.
 */
package unnamed

data class InstallationId(
  val fid: String?,
  val authToken: String?,
) {
  override fun toString(): String = "FirebaseInstallationId(fid=$fid, authToken=$authToken)"
}
