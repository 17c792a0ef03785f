/*
 * Orders states by declaration, so isAtLeast(STARTED) is true for STARTED and RESUMED only.
 */
package unnamed

enum class LifecycleState {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED;
    fun isAtLeast(state: LifecycleState): Boolean = compareTo(state) >= 0
}
