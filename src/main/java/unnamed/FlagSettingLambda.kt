package unnamed

/**
 * Runs update, then calls frozen.set(true) on its result; a throwing update skips this.
 */
class FlagSettingLambda(private val update: suspend (MutablePreferences) -> MutablePreferences) :
    suspend (MutablePreferences) -> MutablePreferences {
    override suspend fun invoke(prefs: MutablePreferences): MutablePreferences {
        val result = update(prefs)
        result.frozen.set(true)
        return result
    }
}
