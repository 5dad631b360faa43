/*
 * Checks that LessonNotesRepository keeps one note per lesson key in the lessonNotesStore
 * DataStore: a second save for the same lesson replaces the text, and delete removes it. The store
 * is cleared before each test, so each test starts with no notes.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.edit
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote

@RunWith(RobolectricTestRunner::class)
class LessonNotesRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val repo = LessonNotesRepository(context)

    @Before
    fun clear() = runBlocking<Unit> { context.lessonNotesStore.edit { it.clear() } }

    /**
     * The lesson id follows classId|epochDay|number on epoch day 20000, with one group whose
     * subject the stored note copies.
     */
    private fun lesson(number: Int, subject: String) = Lesson(
        "o1|20000|$number", "o1", "2A", LocalDate.ofEpochDay(20000), number,
        LocalTime.of(8, 0), LocalTime.of(8, 45), null, listOf(Lesson.Group(subject)),
    )

    @Test
    fun notesAreSavedReplacedAndDeleted() = runBlocking {
        // The tab and the newline in the text must survive the round trip unchanged.
        repo.save(lesson(1, "matematyka"), "Kartkówka\tz pochodnych\ni całek")
        repo.save(lesson(2, ""), "Przynieść strój")
        // Saving again for the same lesson replaces the earlier text, so lesson 2 ends up with a
        // single note.
        repo.save(lesson(2, ""), "Przynieść strój i piłkę")

        val notes = repo.notes.first().sortedBy { it.number }
        assertEquals(
            listOf(
                LessonNote("o1|20000|1", "o1", LocalDate.ofEpochDay(20000), 1, "matematyka", "Kartkówka\tz pochodnych\ni całek"),
                LessonNote("o1|20000|2", "o1", LocalDate.ofEpochDay(20000), 2, "", "Przynieść strój i piłkę"),
            ),
            notes,
        )
        // A note's key equals LessonNote.key of its lesson, here the lesson id.
        assertEquals(LessonNote.key(lesson(1, "matematyka")), notes.first().key)

        repo.delete("o1|20000|1")
        assertEquals(listOf("o1|20000|2"), repo.notes.first().map { it.key })
    }
}
