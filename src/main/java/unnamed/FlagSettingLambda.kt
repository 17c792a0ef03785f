package unnamed

/**
 * Runs update, then calls b.set(true) on its result; a throwing update skips this.
 */
class FlagSettingLambda(private val update: suspend (Hs) -> Hs) : suspend (Hs) -> Hs {
    override suspend fun invoke(prefs: Hs): Hs {
        val result = update(prefs)
        result.b.set(true)
        return result
    }
}
