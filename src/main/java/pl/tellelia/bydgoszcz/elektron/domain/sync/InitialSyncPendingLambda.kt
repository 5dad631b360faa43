/*
 * True only with a class, no "timetable" source, and either a positive epoch or a null `before`.
 * For example, epoch 0 with a non-null `before` gives false.
 */
package pl.tellelia.bydgoszcz.elektron.domain.sync

/** Czy wstępna synchronizacja planu wciąż oczekuje. */
class InitialSyncPendingLambda : suspend (String?, Set<String>, String?, Int) -> Boolean {
    override suspend operator fun invoke(
        classId: String?,
        sources: Set<String>,
        before: String?,
        epoch: Int,
    ): Boolean =
        classId != null && "timetable" !in sources &&
            (epoch > 0 || before == null)
}
