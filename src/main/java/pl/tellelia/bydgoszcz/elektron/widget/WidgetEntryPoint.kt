/*
 * Declares a Hilt entry point installed in SingletonComponent. Code that cannot use constructor
 * injection can look up these application-scoped dependencies through it: lesson notes, settings,
 * substitutions, timetable, the sync coordinator and the widget updater. Every returned type needs
 * a binding in that component, or Hilt fails at build time.
 */
package pl.tellelia.bydgoszcz.elektron.widget

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import pl.tellelia.bydgoszcz.elektron.data.repository.LessonNotesRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.SubstitutionsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator

@EntryPoint
@InstallIn(SingletonComponent::class)
interface WidgetEntryPoint {
    fun lessonNotes(): LessonNotesRepository

    fun settings(): SettingsRepository

    fun substitutions(): SubstitutionsRepository

    fun syncCoordinator(): SyncCoordinator

    fun timetable(): TimetableRepository

    fun widgetUpdater(): WidgetUpdater
}
