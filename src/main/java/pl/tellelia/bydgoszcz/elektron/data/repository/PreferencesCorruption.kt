package pl.tellelia.bydgoszcz.elektron.data.repository

import android.util.Log
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

// Corruption handlers of the preference stores (for ReplaceFileCorruptionHandler).

/** The settings store's handler. */
internal fun settingsCorruption(e: CorruptionException): Preferences {
    // Logged as a warning with the exception so the corruption stays visible; the returned empty
    // preferences then replace the file's contents, which are not kept.
    Log.w("SettingsRepository", "Uszkodzony plik ustawie\u0144 - przywracam domy\u015blne", e)
    // A corrupted preferences file is replaced by empty preferences, so all settings
    // fall back to defaults instead of failing.
    return emptyPreferences()
}

/** The transit preferences store's handler. */
internal fun transitPreferencesCorruption(e: CorruptionException): Preferences {
    // Same recovery as the settings store: corruption resets these preferences to
    // empty.
    Log.w("TransitPreferences", "Uszkodzony plik ustawie\u0144 Odjazd\u00f3w - przywracam domy\u015blne", e)
    return emptyPreferences()
}
