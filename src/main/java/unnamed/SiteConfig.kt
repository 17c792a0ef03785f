/*
 * Pairs the opcoes string list with a hint string; equality compares both.
 */
package unnamed

internal data class SiteConfig(
    val opcoes: List<String>,
    val hint: String,
)
