package pl.tellelia.bydgoszcz.elektron.data.update;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowImpl;

import pl.tellelia.bydgoszcz.elektron.domain.repository.InstallState$Idle;

/**
 * Installer stand-in; its {@link #state} starts at {@code Idle}.
 */
public final class NoUpdateInstaller {

    /**
     * The flow starts at the shared Idle singleton.
     */
    public final StateFlowImpl state = FlowKt.MutableStateFlow(InstallState$Idle.INSTANCE);
}
