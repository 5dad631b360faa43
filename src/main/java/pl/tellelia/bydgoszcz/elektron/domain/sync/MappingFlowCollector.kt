/*
 * Adapts one upstream flow of untyped values into typed emissions for a downstream collector,
 * choosing the conversion by the integer given at construction. Indices 0 to 5 turn a count or a
 * preferences snapshot into a Boolean, using a per-key default when the key is absent. Indices 6
 * to 8 map lists of database entities into domain models, and index 9 yields an error message or
 * null. The casts to T are unchecked, so the caller must pair each index with the matching value
 * and result types.
 */
package pl.tellelia.bydgoszcz.elektron.domain.sync

import androidx.datastore.preferences.core.Preferences
import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector
import pl.tellelia.bydgoszcz.elektron.data.local.SchoolClassEntity
import pl.tellelia.bydgoszcz.elektron.data.local.SchoolNoticeEntity
import pl.tellelia.bydgoszcz.elektron.data.local.SubstitutionEntity
import pl.tellelia.bydgoszcz.elektron.data.local.SyncStateEntity
import pl.tellelia.bydgoszcz.elektron.data.mapper.SubstitutionMapper
import pl.tellelia.bydgoszcz.elektron.data.remote.parser.ZastepstwaParser
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys
import pl.tellelia.bydgoszcz.elektron.data.repository.TimetableRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.domain.model.ClassNames
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolClass
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolNotice

/**
 * Transformuje emisje flow przed przekazaniem do [collector].
 * [classId] wybiera wariant przekształcenia.
 * Warianty ekranów są w ScreenMappingFlowCollector.
 */
class MappingFlowCollector<T>(
    private val collector: FlowCollector<T>,
    private val classId: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // An index outside 0..9 matches no branch, so the value is dropped and nothing reaches the
        // downstream collector.
        when (classId) {
            // Any count above zero becomes true; for example 3 gives true, while 0 or -1 gives
            // false.
            0  -> collector.emit(((value as Number).toInt() > 0) as T)
            // When the key is absent these flags default to true, except announcement
            // notifications at index 2, which default to false.
            1  -> collector.emit(((value as Preferences)[Keys.NOTIF_SUBSTITUTIONS] ?: true) as T)
            2  -> collector.emit(((value as Preferences)[Keys.NOTIF_ANNOUNCEMENTS] ?: false) as T)
            3  -> collector.emit(((value as Preferences)[Keys.SHOW_NEXT_LESSON] ?: true) as T)
            4  -> collector.emit(((value as Preferences)[Keys.SHOW_SUBSTITUTIONS] ?: true) as T)
            5  -> collector.emit(((value as Preferences)[Keys.SHOW_ANNOUNCEMENTS] ?: true) as T)
            6  -> collector.emit(
                (value as List<SubstitutionEntity>)
                    .map { SubstitutionMapper.toDomain(it) } as T,
            )
            // Notices are keyed by date from the epoch day; if two entities share a date,
            // associate keeps the later one in the list. Publication lines are stripped from the
            // text before trimming, and images are stored one per line with blank lines discarded.
            7  -> collector.emit(
                (value as List<SchoolNoticeEntity>)
                    .associate { entity ->
                        LocalDate.ofEpochDay(entity.dateEpochDay) to
                            SchoolNotice(
                                text = entity.text
                                    .lineSequence()
                                    .filter { !ZastepstwaParser.isPublicationLine(it) }
                                    .joinToString("\n")
                                    .trim(),
                                images = entity.images.lineSequence().filter { it.isNotBlank() }.toList(),
                                updated = entity.updated,
                            )
                    } as T,
            )
            8  -> collector.emit(
                (value as List<SchoolClassEntity>)
                    .map {
                        // Names are cleaned before the list is sorted, so the comparator sees
                        // cleaned names.
                        SchoolClass(
                            it.id,
                            ClassNames.cleanNonNull(it.fullName),
                            it.shortName,
                            it.url,
                        )
                    }
                    .sortedWith(TimetableRepositoryImpl.CLASS_COMPARATOR) as T,
            )
            // A null state or any status other than "error" emits null.
            9  -> collector.emit((value as SyncStateEntity?)?.takeIf { it.status == "error" }?.message as T)
        }
    }
}
