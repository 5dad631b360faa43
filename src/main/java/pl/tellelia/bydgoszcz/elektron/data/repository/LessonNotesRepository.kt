package pl.tellelia.bydgoszcz.elektron.data.repository

import android.content.Context

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import java.time.LocalDate

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote

/**
 * Property delegate keeps one DataStore instance per process for the file name "lesson_notes".
 */
internal val Context.lessonNotesStore by preferencesDataStore("lesson_notes")

/**
 * The user's lesson notes. Each note is one entry of a string set: its key, a tab, then the
 * subject, a tab and the text.
 */
class LessonNotesRepository(private val context: Context) {

    private val notesKey = stringSetPreferencesKey("notes")

    /** Every stored note; entries that cannot be read are skipped. */
    val notes: Flow<List<LessonNote>> = context.lessonNotesStore.data.map { prefs ->
        prefs[notesKey].orEmpty().mapNotNull { decode(it) }
    }

    /** Stores [text] as the note of [lesson], replacing an earlier one. */
    suspend fun save(lesson: Lesson, text: String) {
        val key = LessonNote.key(lesson)
        edit { it + (key to lesson.subject.shortName + '\t' + text) }
    }

    suspend fun delete(key: String) {
        edit { it - key }
    }

    private suspend fun edit(change: (Map<String, String>) -> Map<String, String>) {
        context.lessonNotesStore.edit { prefs ->
            val entries = prefs[notesKey].orEmpty().mapNotNull { decodeNoteLine(it) }.toMap()
            prefs[notesKey] = change(entries).entries.mapTo(HashSet()) { encodeNoteLine(it) }
        }
    }

    /** A note from its stored entry; the key "classId|epochDay|number" gives the lesson. */
    private fun decode(s: String): LessonNote? {
        val (key, value) = decodeNoteLine(s) ?: return null
        val parts = key.split('|')
        if (parts.size != 3) return null
        val day = parts[1].toLongOrNull() ?: return null
        val number = parts[2].toIntOrNull() ?: return null
        return LessonNote(
            key = key,
            classId = parts[0],
            date = LocalDate.ofEpochDay(day),
            number = number,
            subject = value.substringBefore('\t'),
            text = value.substringAfter('\t'),
        )
    }
}
