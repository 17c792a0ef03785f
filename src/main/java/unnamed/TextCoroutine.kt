package unnamed

/**
 * Suspend lambda that accepts a String and does nothing with it.
 */
private val textCoroutine: suspend (String) -> Unit = { ent ->
}
