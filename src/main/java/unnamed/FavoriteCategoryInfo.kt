/*
 * Holds singular and plural names and a feminine flag; toString relabels the fields.
 */
package unnamed

data class FavoriteCategoryInfo(val singular: String, val plural: String, val feminine: Boolean) {
    override fun toString(): String =
        "InfoCategoriaFavoritos(singular=$singular, plural=$plural, feminino=$feminine)"
}
