package pl.tellelia.bydgoszcz.elektron.data.repository

import android.content.Context

import androidx.datastore.preferences.preferencesDataStore

/**
 * Property delegate keeps one DataStore instance per process for the file name "lesson_notes".
 */
internal val Context.lessonNotesStore by preferencesDataStore("lesson_notes")
