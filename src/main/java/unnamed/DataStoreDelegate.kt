/*
 * Property delegate that builds one DelegatingDataFlow per delegate object on first read and
 * returns that same object afterwards, using a volatile field with double-checked locking on lock.
 * It passes the application context onward, never the receiving Context itself. produceMigrations
 * is called inside the lock, and only while no instance exists.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class DataStoreDelegate(private val name: String, private val migrationsHolder: CompatWrapper?, private val produceMigrations: (Context) -> List<Any>, private val scope: CoroutineScope) : ReadOnlyProperty<Context, DelegatingDataFlow> {
    private val lock = Any()

    @Volatile
    private var INSTANCE: DelegatingDataFlow? = null

    override fun getValue(thisRef: Context, property: KProperty<*>): DelegatingDataFlow {
        return INSTANCE ?: synchronized(lock) {
            if (INSTANCE == null) {
                val applicationContext = thisRef.applicationContext
                INSTANCE = DispatchHelper.create(
                    migrationsHolder,
                    produceMigrations.invoke(applicationContext),
                    scope,
                    ContextCallback(applicationContext, this, 3)
                )
            }
            return INSTANCE!!
        }
    }
}
