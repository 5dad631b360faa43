package pl.tellelia.bydgoszcz.elektron.domain.sync

import android.util.Log
import java.time.LocalDate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.first
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolNotice
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolNotices
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionNotice
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

/**
 * Powiadomienia o świeżych wpisach. Zastępstwa/ogłoszenia, które NIE były
 * widziane poprzednio, stają się nowe → lokalne powiadomienie. „Widziane" śledzi
 * zbiór ID. Dopóki pierwsza synchronizacja i zbiór widzianych nie są gotowe,
 * krok tylko zapisuje bazę.
 */
internal suspend fun notifyNew(
    coordinator: SyncCoordinator,
    allowed: Boolean,
    classId: String?,
    noticesBefore: Map<LocalDate, SchoolNotice>?,
    substitutionsLoaded: Boolean,
) {
    // Until the initial sync and the seen store are both marked ready, the step only records what
    // is seen; otherwise every stored entry would look new and trigger a notification.
    val notify = allowed &&
        coordinator.notificationsRepo.isInitialSyncDone() &&
        coordinator.notificationsRepo.isSeenStoreReady()
    val seenIds = coordinator.notificationsRepo.getSeenSubstitutionIds()
    val seenFp = coordinator.notificationsRepo.getSeenSubstitutionFingerprints()
    val seenAnnouncementIds = coordinator.notificationsRepo.getSeenAnnouncementIds()
    val yesterday = AppClock.today().minusDays(1)
    // Entries from yesterday onward are marked seen on every run, so older substitutions drop out
    // of the seen sets.
    val allSubstitutions = coordinator.substitutionsRepo.getAllFrom(yesterday)
    val allAnnouncements = coordinator.announcementsRepo.getAll()

    if (notify) {
        // Świeże zastępstwa: nigdy niewidziane id oraz wpisy zmienione
        // względem zapamiętanych fingerprintów.
        val freshSubs = allSubstitutions.filter { it.id !in seenIds }
        // A substitution can be in both lists, once for a changed fingerprint and once for an
        // unseen ID; this concatenation does not remove duplicates.
        val allNewSubs = SubstitutionNotice.changedNotes(allSubstitutions, seenIds, seenFp) + freshSubs
        if (classId != null) coordinator.substitutionNotifier.notifyFresh(allNewSubs)

        // Informacje szkoły: powiadamiamy o nowych względem stanu sprzed synchronizacji.
        if (noticesBefore != null && classId != null && coordinator.settings.notifyNotices.first()) {
            try {
                val today = AppClock.today()
                val noticesAfter = coordinator.substitutionsRepo.observeNotices(today).first()
                for ((date, notice) in SchoolNotices.toNotify(noticesBefore, noticesAfter, today)) {
                    coordinator.sink.postSchoolNotice(date, notice)
                }
            } catch (ce: CancellationException) {
                // Anulowanie korutyny musi przejść dalej.
                throw ce
            } catch (t: Throwable) {
                // Defensywnie: notice'y nie zabiorą sync'u.
                Log.w("SyncCoordinator", "Nie udało się powiadomić o informacji szkoły", t)
            }
        }
        // Announcements are marked seen even when the setting is off or more than five are fresh,
        // so the skipped ones are never notified later.
        val freshAnnouncements = allAnnouncements.filter { it.id !in seenAnnouncementIds }
        if (coordinator.settings.notificationsAnnouncements.first() && freshAnnouncements.isNotEmpty()) {
            // Najwyżej pięć powiadomień o ogłoszeniach naraz.
            freshAnnouncements.take(5).forEach { coordinator.sink.postAnnouncement(it) }
        }
    }

    // Oznacz wszystkie znane zastępstwa i ogłoszenia jako widziane.
    coordinator.notificationsRepo.setSeenSubstitutionIds(allSubstitutions.map { it.id }.toSet())
    // Both the ID and fingerprint sets are overwritten with what is stored now, so a substitution
    // edited later counts as changed even though its ID is already in the seen set.
    coordinator.notificationsRepo.setSeenSubstitutionFingerprints(
        allSubstitutions.map { SubstitutionNotice.fingerprint(it) }.toSet(),
    )
    coordinator.notificationsRepo.setSeenAnnouncementIds(allAnnouncements.map { it.id }.toSet())

    // Bez wczytanych zastępstw bootstrap nie jest kończony.
    if (!substitutionsLoaded) return
    // The initial sync is only marked done after the seen sets have been written, so the first
    // sync that notifies always compares against a full snapshot, not an empty one.
    if (!coordinator.notificationsRepo.isInitialSyncDone()) {
        coordinator.notificationsRepo.setInitialSyncDone()
    }
    // Oznacz, że zbiory widzianych zostały zapisane.
    if (!coordinator.notificationsRepo.isSeenStoreReady()) {
        coordinator.notificationsRepo.markSeenStoreReady()
    }
}
