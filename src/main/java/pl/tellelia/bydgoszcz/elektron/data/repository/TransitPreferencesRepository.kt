package pl.tellelia.bydgoszcz.elektron.data.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * A corrupt preferences file is replaced with empty preferences, so all stored settings reset
 * instead of reads failing.
 */
private val Context.transitPreferences: DataStore<Preferences> by preferencesDataStore(
    name = "school_departures",
    corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
)
