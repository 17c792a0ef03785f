package unnamed

/**
 * Kind of a result or shared link. The ordinal matters: 0 downloads one item, 1 and 2 are lists
 * (ShareFavoriteClickListener). CHANNEL is the same constant as CANAL.
 */
enum class ContentType {
    VIDEO, PLAYLIST, CANAL, DESCONHECIDO;

    companion object {
        @JvmField
        val CHANNEL = CANAL
    }
}
