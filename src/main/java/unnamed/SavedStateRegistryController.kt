package unnamed

import android.os.Bundle

internal class SavedStateRegistryController(
    private val savedStateRegistry: SavedStateRegistry,
    viewModelStoreOwner: PreferencesData
) : SavedStateProvider {

    private var restored = false
    private var savedState: Bundle? = null

    // Lazy para instanciar o Provider apenas quando necessário
    private val handlesProvider by lazy {
        getHandlesProvider(viewModelStoreOwner)
    }

    /**
     * Entries restored earlier are written first, so a handle that saves under the same key
     * overwrites them.
     */
    override fun saveState(): Bundle {
        return Bundle().apply {
            // 1. Preserva estados já restaurados
            savedState?.let { putAll(it) }

            // 2. Persiste o estado atual dos SavedStateHandles ativos
            val provider = handlesProvider
            provider.handles.forEach { (key, savedStateHandle) ->
                val childState = savedStateHandle.provider.saveState()
                // Handles that return the shared Bundle.EMPTY are skipped and leave no key behind.
                if (childState != Bundle.EMPTY) {
                    putBundle(key, childState)
                }
            }

            // Marca o estado como não restaurado após salvar
            restored = false
        }
    }

    fun restoreState() {
        // This restores at most once until saveState clears the flag again.
        if (restored) return

        // Recupera o estado salvo no registro
        val fromRegistry = savedStateRegistry.consumeRestoredStateForKey("androidx.lifecycle.internal.SavedStateHandlesProvider")
        // Registry entries are added after the existing state, so the registry value wins when a
        // key appears in both.
        val mergedState = Bundle().apply {
            savedState?.let { putAll(it) }
            fromRegistry?.let { putAll(it) }
        }

        savedState = mergedState
        restored = true

        // Força a inicialização do provider
        handlesProvider
    }
}
