/*
 * Turns stored lessons of one class and date range into domain lessons, each with its groups and
 * the substitutions that concern it, and exposes the stored class list. observeLessons combines
 * the lesson and substitution flows and recomputes on each change; assembleLessons joins one such
 * pair of lists. lastSidebar is volatile, so a list set on one thread is seen on others.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import pl.tellelia.bydgoszcz.elektron.data.local.AppDatabase
import pl.tellelia.bydgoszcz.elektron.data.local.LessonDao
import pl.tellelia.bydgoszcz.elektron.data.local.LessonEntity
import pl.tellelia.bydgoszcz.elektron.data.local.LessonGroupDao
import pl.tellelia.bydgoszcz.elektron.data.local.RoomDao
import pl.tellelia.bydgoszcz.elektron.data.local.SchoolClassDao
import pl.tellelia.bydgoszcz.elektron.data.local.SubstitutionDao
import pl.tellelia.bydgoszcz.elektron.data.local.SubstitutionEntity
import pl.tellelia.bydgoszcz.elektron.data.local.TeacherDao
import pl.tellelia.bydgoszcz.elektron.data.mapper.SubstitutionMapper
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse.ZseTimetableSource
import pl.tellelia.bydgoszcz.elektron.domain.model.ClassNames
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolClass
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionRelevance
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.sync.MappingFlowCollector

/**
 * Stored lessons and the class list. The syncs are the extension functions beside it
 * (syncSidebar, syncTimetableBlock, replaceLessons).
 */
class TimetableRepositoryImpl(
    val source: ZseTimetableSource,
    val classDao: SchoolClassDao,
    val teacherDao: TeacherDao,
    val roomDao: RoomDao,
    val lessonDao: LessonDao,
    val lessonGroupDao: LessonGroupDao,
    val substitutionDao: SubstitutionDao,
    val db: AppDatabase,
) : TimetableRepository {

    /** The classes of the last fetched class list; null until one is fetched in this process. */
    @Volatile
    var lastSidebar: List<SchoolClass>? = null

    /**
     * combine emits once both flows have emitted, then on every later change of either; the
     * substitution query takes no class, so narrowing to this class happens per lesson.
     */
    @Suppress("UNCHECKED_CAST")
    override fun observeLessons(classId: String, from: LocalDate, to: LocalDate): Flow<List<Lesson>> =
        combine(
            lessonDao.observeForRange(classId, from.toEpochDay(), to.toEpochDay()),
            substitutionDao.observeForRange(from.toEpochDay(), to.toEpochDay()),
            MapLatestLambda(this) as suspend (List<LessonEntity>, List<SubstitutionEntity>) -> List<Lesson>,
        )

    /**
     * The flow is cold: each collector subscribes anew to the stored classes, and each list
     * emitted goes through a MappingFlowCollector into this flow.
     */
    override fun observeClasses(): Flow<List<SchoolClass>> =
        flow { classDao.observeAll().collect(MappingFlowCollector(this, 8)) }

    /** Lessons with their groups, and with the substitutions of their class, day and number. */
    suspend fun assembleLessons(lessons: List<LessonEntity>, substitutions: List<SubstitutionEntity>): List<Lesson> {
        // No lessons means no group query at all.
        if (lessons.isEmpty()) return emptyList()
        // One query fetches the groups of all lessons, grouped by lessonId for lookup; a lesson
        // with none gets an empty list.
        val groups = lessonGroupDao.getForLessons(lessons.map { it.id }).groupBy { it.lessonId }
        val subs = substitutions.map { SubstitutionMapper.toDomain(it) }
        // Substitutions are mapped once above, not per lesson; the result is sorted by date, then
        // number, whatever order the query gave.
        return lessons.map { entity ->
            val date = LocalDate.ofEpochDay(entity.dateEpochDay)
            // For example "2A 2A technik" cleans to "2A technik" and is cut to "2A", the name
            // substitutions are matched on.
            val shortName = ClassNames.shortName(entity.className)
            // LocalTime.parse throws on an unreadable stored time, failing the whole list.
            Lesson(
                id = entity.id,
                classId = entity.classId,
                className = entity.className,
                date = date,
                number = entity.number,
                timeFrom = LocalTime.parse(entity.timeFrom),
                timeTo = LocalTime.parse(entity.timeTo),
                note = entity.note,
                groups = groups[entity.id].orEmpty().sortedBy { it.sortOrder }.map { g ->
                    Lesson.Group(
                        shortName = g.subject.orEmpty(),
                        label = g.groupLabel,
                        teacherCode = g.teacherCode,
                        teacherName = g.teacherFullName,
                        room = g.room,
                        classRef = g.classRef,
                    )
                },
                substitutions = subs.filter {
                    // Matched substitutions are not removed, so one can attach to every lesson
                    // whose date, number and class it matches.
                    it.date == date && it.lessonNumber == entity.number &&
                        SubstitutionRelevance.matchesClass(it, shortName)
                },
            )
        }.sortedWith(compareBy({ it.date }, { it.number }))
    }

    /** Whether [epochDay] lies in the four weeks starting at [monday]. */
    fun inBaseWeeks(monday: LocalDate, epochDay: Long): Boolean =
        epochDay >= monday.toEpochDay() && epochDay < monday.plusWeeks(4).toEpochDay()

    /**
     * Leading digits compare as a number, so "10A" follows "2A" and a name without them goes last;
     * ties fall to the lowercased short name, then the full name.
     */
    companion object {
        /** Class list order: by year, then by name ("1A", "1TI", "2A", …). */
        val CLASS_COMPARATOR: Comparator<SchoolClass> = compareBy(
            { it.shortName.takeWhile(Char::isDigit).toIntOrNull() ?: Int.MAX_VALUE },
            { it.shortName.lowercase() },
            { it.fullName },
        )

        /** The "Obowiązuje od" date of a plan page, e.g. 02.09.2024. */
        val PL_DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("d.M.yyyy")
    }
}
