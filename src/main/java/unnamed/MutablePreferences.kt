/*
 * Holds a typed key-value map that stays writable until frozen is set, after which setValue throws
 * IllegalStateException while reads keep working. Equality, hash and text form come from the map
 * alone.
 */
package unnamed

import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

class MutablePreferences(
    frozen: Boolean,
    private val preferencesMap: MutableMap<Key<*>, Any> = mutableMapOf()
) {
    // AtomicBoolean garante visibilidade entre threads
    val frozen = AtomicBoolean(frozen)

    private fun checkMutable() {
        check(!frozen.get()) { "Do not mutate preferences once returned to DataStore." }
    }

    operator fun <T> get(key: Key<T>): T? {
        return preferencesMap[key] as T?
    }

    fun <T> setValue(key: Key<T>, value: T?) {
        checkMutable()
        // A null value removes the key; a Set is copied into an unmodifiable set, so later changes
        // to the caller's set do not reach the stored value.
        when (value) {
            null -> {
                checkMutable()
                preferencesMap.remove(key)
            }
            is Set<*> -> {
                preferencesMap[key] = Collections.unmodifiableSet(value.toSet())
            }
            else -> {
                preferencesMap[key] = value
            }
        }
    }

    /**
     * Equality and hashCode depend only on the map contents and ignore the frozen flag.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is MutablePreferences) {
            preferencesMap == other.preferencesMap
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return preferencesMap.hashCode()
    }

    override fun toString(): String {
        // Prints one indented "key = value" line per entry inside braces; an empty map gives the
        // braces around a blank line.
        return preferencesMap.entries.joinToString(prefix = "{\n", postfix = "\n}", separator = ",\n") {
            "    ${it.key} = ${it.value}"
        }
    }
}
