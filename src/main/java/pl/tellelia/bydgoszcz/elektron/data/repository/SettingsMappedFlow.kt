package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys

/**
 * Passes the raw set, possibly null when unset, to decodeClassRefs, which decides the result for
 * absent favourites.
 */
internal fun Flow<Preferences>.emitNullMap10(): Flow<Set<ClassRef>> =
    map { prefs -> decodeClassRefs(prefs[Keys.FAVORITE_CLASSES]) }
