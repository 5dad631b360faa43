package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.room.withTransaction

/**
 * Removes the lessons of a class from the local database and, unless the class
 * is still listed in the last fetched sidebar, the stored class itself.
 */
class ForgetClass(
    private val repository: TimetableRepositoryImpl,
    private val classId: String,
) {

    /**
     * Runs the deletion in a single database transaction.
     */
    suspend fun run() {
        repository.db.withTransaction {
            // With no sidebar fetched yet, the list is empty, so the stored class is always
            // deleted.
            val oldClassIds = repository.lastSidebar?.map { it.id } ?: emptyList()
            repository.lessonDao.deleteForClass(classId)
            if (classId !in oldClassIds) {
                val remaining = repository.classDao.getAll().map { it.id }
                // Keeps every stored class except this one; deleting by exclusion removes only
                // classId.
                repository.classDao.deleteExcept(remaining - classId)
            }
        }
    }
}
