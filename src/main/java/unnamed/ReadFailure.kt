/*
 * Read result carrying the throwable that made a read fail.
 */
package unnamed

class ReadFailure(
  val readException: Throwable,
) : ReadResult()
