/*
 * Keeps the window info source and executor, along with a layout callback and consumer that start
 * as null and are assigned later.
 */
package unnamed

import java.util.concurrent.Executor

class WindowLayoutController(windowInfoTracker: CompatWrapper, executor: Executor) {
    val windowInfoSource: WindowInfoSource = windowInfoTracker
    val executor: Executor = executor
    
    var layoutCallback: LayoutCallback? = null
    var layoutConsumer: TypedWrapper? = null
}
