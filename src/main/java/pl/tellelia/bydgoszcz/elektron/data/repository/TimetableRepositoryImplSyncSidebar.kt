package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.room.withTransaction
import java.util.concurrent.CancellationException
import pl.tellelia.bydgoszcz.elektron.data.mapper.SidebarMapper
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.ClassListItemDto
import pl.tellelia.bydgoszcz.elektron.data.local.RoomEntity
import pl.tellelia.bydgoszcz.elektron.data.local.SchoolClassEntity
import pl.tellelia.bydgoszcz.elektron.data.local.TeacherEntity
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolClass

/**
 * Refreshes the sidebar tree (classes / teachers / rooms) from the network AND
 * prunes anything that no longer shows up in the upstream list.
 *
 * The prune step is guarded: if the fetched list is empty we keep the existing
 * rows untouched. We only delete rows when we have a positive signal — a
 * non-empty fresh list for the corresponding entity. Classes that still have
 * lessons stored are kept as well.
 *
 * Runs inside a Room transaction. Cancellation is rethrown; any other failure
 * is returned as a failed [Result].
 */
internal suspend fun TimetableRepositoryImpl.syncSidebar(): Result<Unit> = try {
    val fresh = source.fetchSidebar()
    // An empty fetch leaves the database and lastSidebar unchanged and still reports success.
    if (fresh.isEmpty()) return Result.success(Unit)

    db.withTransaction {
        val existingClassesById = classDao.getAll().associateBy { it.id }
        // Teachers are keyed by code, the same key used for upsert comparison and pruning.
        val existingTeachersByCode = teacherDao.getAll().associateBy { it.code }
        val existingRoomsById = roomDao.getAll().associateBy { it.id }

        val freshClasses = fresh.filter { it.kind == ClassListItemDto.Kind.CLASS }
            .map { SchoolClassEntity(it.id, it.displayName, it.shortName, it.url) }
        val freshTeachers = fresh.filter { it.kind == ClassListItemDto.Kind.TEACHER }
            .map {
                // The teacher's full name and code come from the two groups of the name pattern;
                // without a match the whole display name and the short name are used.
                val codeMatch = SidebarMapper.TEACHER_PAREN.find(it.displayName)
                val fullName = codeMatch?.groupValues?.get(1)?.trim() ?: it.displayName
                val code = codeMatch?.groupValues?.get(2)?.trim() ?: it.shortName
                TeacherEntity(code, fullName, it.url)
            }
        val freshRooms = fresh.filter { it.kind == ClassListItemDto.Kind.ROOM }
            .map { RoomEntity(it.id, it.displayName, it.url) }

        lastSidebar = freshClasses.map { SchoolClass(it.id, it.fullName, it.shortName, it.url) }
        // Rows equal to the stored row with the same key are skipped, so unchanged entries are not
        // rewritten.
        classDao.upsertAll(freshClasses.filter { existingClassesById[it.id] != it })
        teacherDao.upsertAll(freshTeachers.filter { existingTeachersByCode[it.code] != it })
        roomDao.upsertAll(freshRooms.filter { existingRoomsById[it.id] != it })

        // Harvest orphans, only when the fresh list for that entity is non-empty
        // and at least one stored row is missing from it.
        if (freshClasses.isNotEmpty()) {
            // The delete runs only when at least one stored id is absent from the fresh list, so
            // an unchanged list costs no delete query.
            val orphans = existingClassesById.keys.minus(freshClasses.map { it.id }.toSet())
            if (orphans.isNotEmpty()) {
                val freshClassIds = freshClasses.map { it.id }
                // Classes still referenced by stored lessons survive the prune even when they are
                // gone upstream, so the union of lesson class ids and fresh ids is kept.
                classDao.deleteExcept(lessonDao.classIds() + freshClassIds)
            }
        }
        if (freshTeachers.isNotEmpty()) {
            val orphans = existingTeachersByCode.keys.minus(freshTeachers.map { it.code }.toSet())
            if (orphans.isNotEmpty()) teacherDao.deleteExcept(freshTeachers.map { it.code })
        }
        if (freshRooms.isNotEmpty()) {
            val orphans = existingRoomsById.keys.minus(freshRooms.map { it.id }.toSet())
            if (orphans.isNotEmpty()) roomDao.deleteExcept(freshRooms.map { it.id })
        }
    }
    Result.success(Unit)
} catch (e: CancellationException) {
    // Cancellation must propagate; the Throwable branch below would otherwise turn it into a
    // failed Result.
    throw e
} catch (e: Throwable) {
    Result.failure(e)
}
