/*
 * Holds a value for chained checks: check returns this object while the condition holds on value,
 * and otherwise a FailedValidation carrying the message, the tag "WB", the logger and the mode.
 */
package unnamed

class ValidatedValue(private val value: Any, private val verificationMode: VerificationMode, private val logger: Logger) : InitCallback() {

   private val tag: String = "WB"

   override fun check(message: String, condition: (wb: Any) -> Boolean): InitCallback {
      return if (condition(value)) {
         this
      } else {
         FailedValidation(value, tag, message, logger, verificationMode)
      }
   }
    override fun getValue(): Any {
        return value
    }
}
