package unnamed

/**
 * Kind of a result or shared link. The ordinal matters: 0 downloads one item, 1 and 2 are lists
 * (ShareFavoriteClickListener).
 */
enum class ContentType {
    VIDEO, PLAYLIST, CANAL, DESCONHECIDO
}
