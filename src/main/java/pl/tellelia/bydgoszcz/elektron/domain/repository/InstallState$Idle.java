/*
 * Models the idle install state as a shared singleton with value-style equality, a fixed hash and
 * the printable name Idle.
 */
package pl.tellelia.bydgoszcz.elektron.domain.repository;

/**
 * The idle install state.
 */
public final class InstallState$Idle implements InstallState {
    /**
     * Shared instance that seeds install-state flows.
     */
    public static final InstallState$Idle INSTANCE = new InstallState$Idle();

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any other instance of this class also compares equal.
        return o instanceof InstallState$Idle;
    }

    @Override
    public final int hashCode() {
        return -957400515;
    }

    @Override
    public final String toString() {
        return "Idle";
    }
}
