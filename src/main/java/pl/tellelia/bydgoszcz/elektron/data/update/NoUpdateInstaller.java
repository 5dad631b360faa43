/*
 * Holds install progress as a public mutable state flow, seeded with the shared idle instance,
 * that any holder of the installer can emit new states into.
 */
package pl.tellelia.bydgoszcz.elektron.data.update;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import pl.tellelia.bydgoszcz.elektron.domain.repository.InstallState;
import pl.tellelia.bydgoszcz.elektron.domain.repository.InstallState$Idle;

/**
 * Installer stand-in; its {@link #state} starts at {@code Idle}.
 */
public final class NoUpdateInstaller {

    /**
     * Collectors see each value that callers assign.
     */
    public final MutableStateFlow<InstallState> state = StateFlowKt.MutableStateFlow(InstallState$Idle.INSTANCE);
}
