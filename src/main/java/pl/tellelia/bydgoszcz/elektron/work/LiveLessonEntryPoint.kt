package pl.tellelia.bydgoszcz.elektron.work

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt entry point into the singleton component for [LiveLessonReceiver].
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface LiveLessonEntryPoint {
    fun liveLessonScheduler(): LiveLessonScheduler
}
