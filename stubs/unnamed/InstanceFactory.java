// Stand-in: firebase-components ComponentFactory (resolve) merged by R8 with the ads Dagger Provider (get) (compile only).
package unnamed;

public interface InstanceFactory {
    default Object get() {
        throw new UnsupportedOperationException("stand-in");
    }

    default Object resolve(InstanceContainer container) {
        throw new UnsupportedOperationException("stand-in");
    }
}
