package unnamed

import kotlin.coroutines.CoroutineContext

/** Counts the elements of a coroutine context while folding over it. */
object ElementCounter : (Int, CoroutineContext.Element) -> Int {
  /**
   * The element is ignored. Folding from 0 gives the count, so three elements yield 3.
   */
  override fun invoke(acc: Int, element: CoroutineContext.Element): Int {
    return acc + 1
  }
}
