package pl.tellelia.bydgoszcz.elektron.domain.model

/**
 * Group choices. A subject the plan splits into groups ("ang-1/2", "ang-2/2") is a
 * [DividedSubject]; the choice for it is stored under its base name as one label ("1/2"), several
 * labels joined by "," or "-" for none of them. No choice shows every group.
 */
object LessonGroups {

    /** Stored choice meaning "none of this subject's groups". */
    const val NONE = "-"

    /** A subject taught in groups: [base] is its plan name without the group suffix. */
    data class DividedSubject(val base: String, val labels: List<String>)

    /**
     * A split of the class shared by several subjects (the same [labels]); choosing one option
     * sets it for all of its [subjects] at once. [key] identifies the split.
     */
    data class Division(val key: String, val labels: List<String>, val subjects: List<String>)

    /** The labels of a stored choice; "-" and blanks give none. */
    fun labelsOf(selection: String): List<String> =
        selection.split(',').map { it.trim() }.filter { it.isNotEmpty() && it != NONE }

    /**
     * Adds [label] to, or removes it from, the multi-group choice [current], keeping the order of
     * [labels]; null when nothing is left.
     */
    fun toggleLabel(current: String?, label: String, labels: List<String>): String? {
        // A null or "-" choice starts empty, so the first toggle selects only [label].
        val chosen = current?.let { labelsOf(it) }.orEmpty().toMutableSet()
        // remove returns false when the label is absent, and then the label is added.
        if (!chosen.remove(label)) chosen.add(label)
        // Known labels follow the order of [labels], and labels no longer in the plan go last. For
        // example, "2/2" toggled with "1/2" over [1/2, 2/2] gives "1/2,2/2".
        val ordered = labels.filter { it in chosen } + chosen.filter { it !in labels }
        // Returning null instead of "-" means no choice, which shows every group again.
        return ordered.takeIf { it.isNotEmpty() }?.joinToString(",")
    }

    /** The subjects of [lessons] that have groups, by name, with their labels in plan order. */
    fun divided(lessons: List<Lesson>): List<DividedSubject> =
        lessons.asSequence()
            .flatMap { it.groups.asSequence() }
            .filter { it.shortName.isNotBlank() && !it.label.isNullOrBlank() }
            .groupBy({ it.shortName }, { it.label!! })
            .map { (base, labels) -> DividedSubject(base, labels.distinct().sortedWith(LABEL_ORDER)) }
            .sortedBy { it.base.lowercase() }

    /** Splits used by at least one subject with two or more groups, largest first. */
    fun divisions(subjects: List<DividedSubject>): List<Division> =
        subjects.filter { it.labels.size > 1 }
            .groupBy { it.labels }
            .map { (labels, same) -> Division(labels.joinToString(","), labels, same.map { it.base }) }
            .sortedByDescending { it.subjects.size }

    /** The option every subject of [division] has chosen, or null while they differ or have none. */
    fun selectedDivisionOption(
        division: Division,
        subjects: List<DividedSubject>,
        selections: Map<String, String>,
    ): String? {
        // Only the division's subjects present in [subjects] are compared; when none are present,
        // all of them are.
        val bases = subjects.map { it.base }.filter { it in division.subjects }.ifEmpty { division.subjects }
        // A subject without a choice adds null, so a mix of chosen and unchosen subjects yields no
        // option.
        val chosen = bases.map { selections[it] }.distinct()
        return chosen.singleOrNull()
    }

    /**
     * The lessons a student with [selections] attends: groups not chosen are dropped from each
     * lesson, with the substitutions of those groups, and a lesson left without groups is dropped.
     * Lessons that had no groups (a note only) stay.
     */
    fun filter(lessons: List<Lesson>, selections: Map<String, String>): List<Lesson> {
        // With no choices every group is attended, so the list is returned as it is.
        if (selections.isEmpty()) return lessons
        return lessons.mapNotNull { lesson ->
            if (lesson.groups.isEmpty()) return@mapNotNull lesson
            val kept = lesson.groups.filter { attends(it, selections) }
            when {
                kept.isEmpty() -> null
                // When nothing was removed, the same lesson object is kept.
                kept.size == lesson.groups.size -> lesson
                else -> {
                    // These are the numbers of the kept labels ("2/3" gives 2). Labels without a
                    // number add nothing.
                    val numbers = kept.mapNotNull { it.label?.let(::groupNumber) }.toSet()
                    val wholeClass = kept.any { it.label == null }
                    lesson.copy(
                        groups = kept,
                        substitutions = lesson.substitutions.filter {
                            // Substitutions without a group always stay, and all of them stay when
                            // a kept group is the whole class. Otherwise only those of a kept
                            // group number remain.
                            it.groupNumber == null || wholeClass || it.groupNumber in numbers
                        },
                    )
                }
            }
        }
    }

    private fun attends(group: Lesson.Group, selections: Map<String, String>): Boolean {
        // A whole-class group, or a subject without a stored choice, is always attended.
        val label = group.label ?: return true
        val selection = selections[group.shortName] ?: return true
        // A "-" choice yields no labels, so every labelled group of that subject is dropped.
        return label in labelsOf(selection)
    }

    /** The group number of a label such as "2/3" (2); null when it has none. */
    fun groupNumber(label: String): Int? = label.substringBefore('/').trim().toIntOrNull()

    /** "1/2" before "2/2", numbered labels before the others. */
    private val LABEL_ORDER = compareBy<String>({ groupNumber(it) ?: Int.MAX_VALUE }, { it })
}
