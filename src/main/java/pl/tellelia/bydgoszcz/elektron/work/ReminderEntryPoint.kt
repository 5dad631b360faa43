package pl.tellelia.bydgoszcz.elektron.work

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Declares no accessors and is installed in the singleton component.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
internal interface ReminderEntryPoint
