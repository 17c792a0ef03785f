// Stand-in: androidx.activity.Cancellable (internal to Kotlin callers) under a name Kotlin code may implement, for the tree's back-dispatcher copies.
package unnamed;

public interface Cancellable extends androidx.activity.Cancellable {
}
