/*
 * Copies a TimetableLook's week-view, room and teacher flags into three preference keys, changing
 * only the preferences object it is called on.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys
import pl.tellelia.bydgoszcz.elektron.domain.model.TimetableLook

/**
 * Unit.also runs the writes and returns Unit, so callers get no value back.
 */
internal fun MutablePreferences.setTimetableLookEdit(look: TimetableLook) = Unit.also {
        set(Keys.LOOK_WEEK, look.weekView)
        set(Keys.LOOK_ROOM, look.showRoom)
        set(Keys.LOOK_TEACHER, look.showTeacher)
    }
