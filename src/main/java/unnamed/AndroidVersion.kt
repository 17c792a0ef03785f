package unnamed

import android.os.Build
import android.os.ext.SdkExtensions
import java.util.Locale

object AndroidVersion {

    /**
     * Runs once on first access. The returned versions are not kept.
     */
    init {
        val sdk = Build.VERSION.SDK_INT
        // Queries the SDK extension versions when the class is loaded
        if (sdk >= 30) {
            SdkExtensions.getExtensionVersion(30)
        }
        if (sdk >= 30) {
            SdkExtensions.getExtensionVersion(31)
        }
        if (sdk >= 30) {
            SdkExtensions.getExtensionVersion(33)
        }
        if (sdk >= 30) {
            SdkExtensions.getExtensionVersion(1000000)
        }
    }

    /**
     * Returns whether the device runs API level 31 or later, or an API level 30 preview build
     * whose codename is at least "S".
     */
    @JvmStatic
    val isAtLeastS: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ||
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && isCodenameAtLeast("S", Build.VERSION.CODENAME))

    /**
     * Returns whether the given build codename belongs to a preview build at least equal to
     * [codename]. Release builds ("REL") never match.
     */
    @JvmStatic
    fun isCodenameAtLeast(
        codename: String,
        buildCodename: String,
    ): Boolean {
        // Release builds report the codename "REL" and never count as previews.
        if ("REL" == buildCodename) return false

        val build = buildCodename.uppercase(Locale.ROOT)
        val wanted = codename.uppercase(Locale.ROOT)
        // Lexicographic comparison after uppercasing, e.g. "TIRAMISU" >= "S" is true while "R" >=
        // "S" is false.
        return build >= wanted
    }

    /**
     * Returns whether the device runs API level 33 or later, or an API level 32 preview build
     * whose codename is at least "Tiramisu".
     */
    @JvmStatic
    val isAtLeastTiramisu: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 && isCodenameAtLeast("Tiramisu", Build.VERSION.CODENAME))
}
