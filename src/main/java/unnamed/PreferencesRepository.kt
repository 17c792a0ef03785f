/*
 * Exposes the app's preferences DataStore through dataFlow, which wraps the store's data first in
 * FlowOperator with an error handler and then in MappedFlow. Construction also launches
 * CollectDataLambda in a new scope on backgroundDispatcher.
 */
package unnamed

import android.content.Context
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext

class PreferencesRepositoryImpl(
    @JvmField val context: Context,
    @JvmField val backgroundDispatcher: CoroutineContext
) : PreferencesRepository {
    /**
     * Starts out empty (null).
     */
    @JvmField val cachedValue = AtomicReference<Any?>()
    @JvmField val dataFlow: MappedFlow

    init {
        val data = context.dataStore.data
        val errorHandler = DataErrorLambda(3, null)
        val guardedData = FlowOperator(14, data, errorHandler)
        dataFlow = MappedFlow(0, guardedData, this)
        CoroutineBuilders.launch(ScopeFactory.create(backgroundDispatcher), CollectDataLambda(this, null))
    }

    /**
     * One delegate serves every Context; it is named by DataStoreNames.storeName and uses a
     * corruption handler built from corruptionFallback.
     */
    companion object {
        private val Context.dataStore: DataFlow by DataStoreDelegates.preferencesStore(
            DataStoreNames.storeName,
            CorruptionHandler(FallbackLambdas.corruptionFallback)
        )
    }
}
