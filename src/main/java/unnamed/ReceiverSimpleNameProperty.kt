/*
 * A bound property reference whose get() returns the simple name of its receiver's runtime class.
 */
package unnamed

import kotlin.jvm.internal.PropertyReference0Impl

class ReceiverSimpleNameProperty(
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : PropertyReference0Impl(receiver, owner, name, signature, flags) {
    override fun get(): Any = receiver::class.java.simpleName
}
