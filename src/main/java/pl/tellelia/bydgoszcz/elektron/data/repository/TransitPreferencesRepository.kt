/*
 * Stores the transit settings in a Preferences DataStore and exposes them as a flow of
 * TransitPreferences. Stops are kept as JSON strings. When a value is missing or does not decode,
 * reading falls back to null or to the TransitPreferences defaults. Each setter runs one atomic
 * edit, and choosing a stop also updates the JSON list of recent stops in that same edit through
 * rememberTransitStop.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitPreferences
import pl.tellelia.bydgoszcz.elektron.domain.model.rememberTransitStop

/**
 * A corrupt file is replaced by empty preferences, so every setting returns to its default instead
 * of the read failing.
 */
private val Context.transitPreferences: DataStore<Preferences> by preferencesDataStore(
    name = "school_departures",
    corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
)

/** The Przejazdy settings: the user's stop, the school stop, recent stops and the tab settings. */
class TransitPreferencesRepository(context: Context) {
    // Taken from the application context, so holding the repository does not keep a shorter-lived
    // context alive.
    private val store = context.applicationContext.transitPreferences

    val preferences: Flow<TransitPreferences> = store.data.map { p ->
        val defaults = TransitPreferences()
        // Navigation order is stored as comma-joined routes with blank pieces dropped. For
        // example, "a,,b" gives [a, b], and a stored empty string gives an empty list, not the
        // default. A recent list that does not decode falls back to the default.
        TransitPreferences(
            destination = p[DESTINATION]?.let(::decodeStop),
            preferredOrigin = p[ORIGIN]?.let(::decodeStop),
            allowTransfers = p[ALLOW_TRANSFERS] ?: defaults.allowTransfers,
            showOnDashboard = p[SHOW_ON_DASHBOARD] ?: defaults.showOnDashboard,
            visible = p[VISIBLE] ?: defaults.visible,
            hiddenTabs = p[HIDDEN_TABS] ?: defaults.hiddenTabs,
            navigationOrder = p[NAVIGATION_ORDER]?.split(',')?.filter { it.isNotBlank() } ?: defaults.navigationOrder,
            recent = p[RECENT]?.let { runCatching { Json.decodeFromString<List<TransitDestination>>(it) }.getOrNull() }
                ?: defaults.recent,
        )
    }

    /** Sets the user's own stop and puts it first among the recent stops. */
    suspend fun select(destination: TransitDestination) {
        store.edit {
            it[DESTINATION] = Json.encodeToString(destination)
            it.remember(destination)
        }
    }

    /** Sets the school-side stop; null goes back to every platform near the school. */
    suspend fun selectOrigin(origin: TransitDestination?) {
        // Removing the key makes the flow report a null preferred origin.
        store.edit {
            if (origin == null) {
                it.remove(ORIGIN)
            } else {
                it[ORIGIN] = Json.encodeToString(origin)
                it.remember(origin)
            }
        }
    }

    // Only the user's stop is cleared; the recent stops stay.
    suspend fun clearDestination() {
        store.edit { it.remove(DESTINATION) }
    }

    /** Replaces saved stops (by key) with their refreshed catalogue entries. */
    suspend fun replaceStops(replacements: Map<String, TransitDestination>) {
        // A saved stop is rewritten only if it decodes and its key is in the map. The recent list
        // is left as it is.
        store.edit { p ->
            p[DESTINATION]?.let(::decodeStop)?.let { replacements[it.key] }?.let { p[DESTINATION] = Json.encodeToString(it) }
            p[ORIGIN]?.let(::decodeStop)?.let { replacements[it.key] }?.let { p[ORIGIN] = Json.encodeToString(it) }
        }
    }

    suspend fun setAllowTransfers(allow: Boolean) {
        store.edit { it[ALLOW_TRANSFERS] = allow }
    }

    suspend fun setNavigationOrder(order: List<String>) {
        // Reading splits on commas, so a route containing a comma would come back as two entries.
        store.edit { it[NAVIGATION_ORDER] = order.joinToString(",") }
    }

    suspend fun setShowOnDashboard(show: Boolean) {
        store.edit { it[SHOW_ON_DASHBOARD] = show }
    }

    /** The transit tab has its own flag; every other tab is hidden by listing its route. */
    suspend fun setTabVisible(route: String, visible: Boolean) {
        // Set arithmetic makes repeated calls harmless: hiding an already hidden route or showing
        // a visible one changes nothing.
        store.edit {
            if (route == "transit") {
                it[VISIBLE] = visible
            } else {
                val hidden = it[HIDDEN_TABS].orEmpty()
                it[HIDDEN_TABS] = if (visible) hidden - route else hidden + route
            }
        }
    }

    private fun MutablePreferences.remember(stop: TransitDestination) {
        // An unreadable recent list is treated as empty, so the new stop starts a fresh list.
        val previous = this[RECENT]?.let { runCatching { Json.decodeFromString<List<TransitDestination>>(it) }.getOrNull() }
        this[RECENT] = Json.encodeToString(rememberTransitStop(previous.orEmpty(), stop))
    }

    // Malformed JSON gives null, which callers treat as no stop saved.
    private fun decodeStop(text: String): TransitDestination? =
        runCatching { Json.decodeFromString<TransitDestination>(text) }.getOrNull()

    // These names are what the file stores on disk, so renaming one would orphan the value already
    // saved under it.
    private companion object {
        val DESTINATION = stringPreferencesKey("destination")
        val ORIGIN = stringPreferencesKey("preferred_origin")
        val ALLOW_TRANSFERS = booleanPreferencesKey("allow_transfers")
        val SHOW_ON_DASHBOARD = booleanPreferencesKey("show_on_dashboard")
        val VISIBLE = booleanPreferencesKey("visible")
        val HIDDEN_TABS = stringSetPreferencesKey("hidden_tabs")
        val NAVIGATION_ORDER = stringPreferencesKey("navigation_order")
        val RECENT = stringPreferencesKey("recent_stops")
    }
}
