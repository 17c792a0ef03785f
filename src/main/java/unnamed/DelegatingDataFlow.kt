/*
 * Forwards getData to the wrapped delegate unchanged and, for collect, wraps the caller's
 * collector in a TransformWrapper before delegating collection.
 */
package unnamed

class DelegatingDataFlow(delegate: DataStoreFiles) : DataFlow {
    val delegate: DataFlow = delegate

    override suspend fun collect(
        collector: suspend (Any?) -> Any?
    ): Any? {
        val delegateCollector = TransformWrapper(collector, null)
        return delegate.collect(delegateCollector)
    }

    override fun getData(): DataStream {
        return delegate.getData()
    }

}
