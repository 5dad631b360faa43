/*
 * Checks how TimetableRepositoryImpl joins stored rows into domain Lesson objects for a class and
 * date range. Each lesson gets its groups and the substitutions for its class, day and number.
 * Rows are written straight into the DAOs of an in-memory database, and the repository reads them
 * back through observeLessons. Matching ties a lesson's full class name to the short name used by
 * substitution rows.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.room.Room
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.tellelia.bydgoszcz.elektron.data.local.AppDatabase
import pl.tellelia.bydgoszcz.elektron.data.local.LessonEntity
import pl.tellelia.bydgoszcz.elektron.data.local.LessonGroupEntity
import pl.tellelia.bydgoszcz.elektron.data.local.SubstitutionEntity
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse.ZseTimetableSource
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson

@RunWith(RobolectricTestRunner::class)
class TimetableRepositoryImplTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
    private val repo = TimetableRepositoryImpl(
        ZseTimetableSource(OkHttpClient()), db.schoolClassDao(), db.teacherDao(), db.roomDao(),
        db.lessonDao(), db.lessonGroupDao(), db.substitutionDao(), db,
    )
    private val day = 20000L

    @After
    fun close() = db.close()

    private fun lesson(number: Int) =
        LessonEntity("o2|$day|$number", "o2", "2TI technik informatyk", day, 3, number, "0$number:00", "0$number:45", null)

    private fun sub(id: String, cls: String, number: Int) =
        SubstitutionEntity(id, day, number, cls, null, "s. 12", "Anna Nowak", null, "Jan Kowalski", null)

    @Test
    fun lessonsCarryTheirGroupsAndTheSubstitutionsOfTheirClass() = runBlocking {
        // The lessons are inserted out of order, so the repository must sort them by number.
        db.lessonDao().upsertAll(listOf(lesson(2), lesson(1)))
        db.lessonGroupDao().upsertAll(listOf(
            LessonGroupEntity("o2|$day|1", 1, "bazy danych", "WI", null, null, "21", null, "2/2", null),
            LessonGroupEntity("o2|$day|1", 0, "sieci", "KW", null, "Jan Kowalski", "214", null, "1/2", null),
        ))
        // For lesson 1 the candidates are a (2TI) and b (1A). c is a lowercase 2ti in lesson 3,
        // and d is 2TI in lesson 2.
        db.substitutionDao().upsertAll(listOf(sub("a", "2TI", 1), sub("b", "1A", 1), sub("c", "2ti", 3), sub("d", "2TI", 2)))

        val lessons = repo.observeLessons("o2", LocalDate.ofEpochDay(day), LocalDate.ofEpochDay(day)).first()
        assertEquals(listOf(1, 2), lessons.map { it.number })
        val first = lessons.first()
        assertEquals(LocalTime.of(1, 0), first.timeFrom)
        // Groups follow sortOrder and map to subject, group label, teacher code, teacher full name
        // and room.
        assertEquals(
            listOf(
                Lesson.Group("sieci", "1/2", "KW", "Jan Kowalski", "214"),
                Lesson.Group("bazy danych", "2/2", "WI", null, "21"),
            ),
            first.groups,
        )
        // Only the substitutions of the lesson's own class ("2TI" of "2TI technik informatyk"),
        // day and number.
        assertEquals(listOf("a"), first.substitutions.map { it.id })
        // Lesson 2 gets d but has no groups. c matches no lesson because no lesson 3 is stored.
        assertEquals(listOf("d"), lessons[1].substitutions.map { it.id })
        assertEquals(emptyList<Lesson.Group>(), lessons[1].groups)
    }
}
