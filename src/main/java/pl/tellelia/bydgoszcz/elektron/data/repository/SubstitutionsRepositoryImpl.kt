/*
 * Keeps the substitutions table and the school-notice table matched to the substitutions page.
 * sync fetches the page and gives class-less rows classes from the stored lesson plans through
 * resolveClassless. It then, in one Room transaction, deletes every listed day's rows and notices
 * and writes the fresh ones. Days the page does not list keep what they had. Reads go straight to
 * the tables.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.room.withTransaction
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import pl.tellelia.bydgoszcz.elektron.data.local.AppDatabase
import pl.tellelia.bydgoszcz.elektron.data.local.SchoolNoticeEntity
import pl.tellelia.bydgoszcz.elektron.data.local.SubstitutionDao
import pl.tellelia.bydgoszcz.elektron.data.mapper.ClasslessSubstitutions
import pl.tellelia.bydgoszcz.elektron.data.mapper.SubstitutionMapper
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.SubstitutionDto
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse.ZseSubstitutionsSource
import pl.tellelia.bydgoszcz.elektron.domain.model.ClassNames
import pl.tellelia.bydgoszcz.elektron.domain.model.IncompleteSchoolDataException
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolNotice
import pl.tellelia.bydgoszcz.elektron.domain.model.Substitution
import pl.tellelia.bydgoszcz.elektron.domain.repository.SubstitutionsRepository
import pl.tellelia.bydgoszcz.elektron.domain.sync.MappingFlowCollector

/** Substitutions and the school's notices, as the substitutions page last listed them. */
class SubstitutionsRepositoryImpl(
    private val source: ZseSubstitutionsSource,
    val dao: SubstitutionDao,
    private val db: AppDatabase,
) : SubstitutionsRepository {

    /**
     * Days are passed as epoch days, the same numbering sync stores notices under.
     */
    override fun observeNotices(from: LocalDate): Flow<Map<LocalDate, SchoolNotice>> =
        flow { db.schoolNoticeDao().observeFrom(from.toEpochDay()).collect(MappingFlowCollector(this, 7)) }

    /**
     * Long.MAX_VALUE as the upper bound makes this every stored substitution from the given day
     * onward.
     */
    override suspend fun getAllFrom(from: LocalDate): List<Substitution> =
        dao.getForRange(from.toEpochDay(), Long.MAX_VALUE).map(SubstitutionMapper::toDomain)

    /**
     * Reads the page and replaces the days it lists, rows and notices together. Days read only in
     * part are stored as well; the sync then ends with an [IncompleteSchoolDataException].
     */
    suspend fun sync(): Result<Unit> = try {
        val page = source.fetch()
        // Resolution reads the plans before the transaction starts, so a failure there leaves both
        // tables untouched.
        val rows = page.items + resolveClassless(page.classless)
        // Dates come as dd.MM.yyyy text. One that does not parse throws, and sync returns a
        // failure before anything is written.
        val days = page.dates.map { LocalDate.parse(it, PAGE_DATE).toEpochDay() }
        // Deleting before upserting means a substitution the page no longer lists disappears. If
        // any step throws, the transaction rolls back and the day keeps its old rows and notice.
        db.withTransaction {
            dao.deleteForDays(days)
            dao.upsertAll(rows.map(SubstitutionMapper::toEntity))
            val notices = db.schoolNoticeDao()
            notices.deleteForDays(days)
            for ((date, notice) in page.notices) {
                // One notice per listed date. The notice's image list is kept as a single
                // newline-joined string.
                notices.upsert(
                    SchoolNoticeEntity(
                        LocalDate.parse(date, PAGE_DATE).toEpochDay(),
                        notice.text,
                        notice.images.joinToString("\n"),
                        notice.updated,
                    )
                )
            }
        }
        // Partly read days were already written above. The failure only reports which dates they
        // were.
        if (page.incompleteDates.isEmpty()) Result.success(Unit)
        else Result.failure(IncompleteSchoolDataException(page.incompleteDates))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Result.failure(e)
    }

    /**
     * Gives a row without a class (joined lessons) the classes the absent teacher teaches in that
     * lesson by the stored plans, one row per class; a row no plan explains keeps its empty class.
     */
    private suspend fun resolveClassless(rows: List<SubstitutionDto>): List<SubstitutionDto> {
        if (rows.isEmpty()) return rows
        // The rows' days span from min to max, so one range query per class covers every row.
        val days = rows.map { LocalDate.parse(it.date, PAGE_DATE).toEpochDay() }
        val teachers = db.teacherDao().getAll().associate { it.code to it.fullName }
        val slots = ArrayList<ClasslessSubstitutions.Slot>()
        // Makes one lesson query and one group query for each class with stored lessons.
        for (classId in db.lessonDao().classIds()) {
            val lessons = db.lessonDao().getForRange(classId, days.min(), days.max())
            val groups = db.lessonGroupDao().getForLessons(lessons.map { it.id }).groupBy { it.lessonId }
            for (lesson in lessons) {
                for (group in groups[lesson.id].orEmpty()) {
                    // Each group of a stored lesson becomes one slot. The group's own teacher name
                    // wins, and otherwise its code is looked up in the teacher directory, giving
                    // null when the code is unknown.
                    slots += ClasslessSubstitutions.Slot(
                        dateRaw = LocalDate.ofEpochDay(lesson.dateEpochDay).format(PAGE_DATE),
                        lessonNumber = lesson.number,
                        classShortName = ClassNames.shortName(lesson.className),
                        subject = group.subject,
                        teacherName = group.teacherFullName ?: teachers[group.teacherCode],
                        classRef = group.classRef,
                    )
                }
            }
        }
        // Example: a row for lesson 3 on 04.03.2024 whose teacher matches slots of classes 2A and
        // 2B becomes two copies, one with each class. A class reached through two groups counts
        // once.
        return rows.flatMap { row ->
            val classes = slots.filter {
                it.dateRaw == row.date && it.lessonNumber == row.lessonNumber &&
                    ClasslessSubstitutions.teacherMatches(row.teacher, it.teacherName)
            }.map { it.classShortName }.distinct()
            if (classes.isEmpty()) listOf(row) else classes.map { row.copy(classShortName = it) }
        }
    }

    private companion object {
        /** The page's day format, e.g. 04.03.2024. */
        val PAGE_DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")
    }
}
