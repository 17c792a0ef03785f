/*
 * Holds, in a companion object, class names of coroutine internals, each read by reflection when
 * the class loads and falling back to a fixed string when the lookup throws.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.BaseContinuationImpl

abstract class CoroutineDebugUtils {

  companion object {
    @JvmField
    val DEBUG_FLAG: Int = 0

    init {
      CoreConstants::class.java.simpleName.let {
        val stackTrace = Exception().stackTrace[0]
        StackTraceElement("_COROUTINE.$it", "_", stackTrace.fileName, stackTrace.lineNumber)
      }
    }

    private val BASE_CONTINUATION_CLASS_NAME =
      runCatching { BaseContinuationImpl::class.java.canonicalName }
        .getOrElse { "kotlin.coroutines.jvm.internal.BaseContinuationImpl" }

    /**
     * Class.forName throws when kotlinx.coroutines is absent, and runCatching turns that into the
     * literal name.
     */
    private val STACKTRACE_RECOVERY_FILE_NAME =
      runCatching { Class.forName("kotlinx.coroutines.internal.StackTraceRecoveryKt").canonicalName }
        .getOrElse { "kotlinx.coroutines.internal.StackTraceRecoveryKt" }
  }
}
