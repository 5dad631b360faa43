/*
 * Exposes `coordinator.dropStaleGroupChoices(null)` as a suspend function with no arguments.
 */
package pl.tellelia.bydgoszcz.elektron.domain.sync

/** Wznowienie [SyncCoordinator.dropStaleGroupChoices] po zawieszeniu. */
class DropStaleGroupChoicesContinuation(
    private val coordinator: SyncCoordinator,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        coordinator.dropStaleGroupChoices(null)
    }
}
