/*
 * Holds one shared reflective getter for a Timestamp's nanosecond field.
 */
package unnamed

import com.google.firebase.Timestamp

import kotlin.reflect.KProperty1

/** Property reference to [Timestamp.getNanoseconds]. */
class NanosecondsProperty {

  companion object {
    val INSTANCE: KProperty1<Timestamp, Int> = Timestamp::nanoseconds
  }
}
