// Stand-in: androidx.activity.Cancellable (internal to Kotlin callers) under the shrunk build's name v8, for the tree's back-dispatcher copies.
package unnamed;

public interface v8 extends androidx.activity.Cancellable {
}
