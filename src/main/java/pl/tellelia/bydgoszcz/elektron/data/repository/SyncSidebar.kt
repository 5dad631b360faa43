package pl.tellelia.bydgoszcz.elektron.data.repository

/**
 * Runs the sidebar sync of [TimetableRepositoryImpl], whose outcome is
 * reported as a [Result].
 */
class SyncSidebar(private val repository: TimetableRepositoryImpl) {

    /**
     * @return the [Result] of the sidebar sync.
     */
    suspend operator fun invoke(): Result<Unit> = repository.syncSidebar()
}
