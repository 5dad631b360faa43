/*
 * Writes a WidgetLook's opacity and its teacher and room flags into three preference keys; each
 * value's type must match its Keys entry.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys
import pl.tellelia.bydgoszcz.elektron.domain.model.WidgetLook

internal fun MutablePreferences.setWidgetLookEdit(look: WidgetLook) = Unit.also {
        set(Keys.WIDGET_OPACITY, look.opacity)
        set(Keys.WIDGET_TEACHER, look.showTeacher)
        set(Keys.WIDGET_ROOM, look.showRoom)
    }
