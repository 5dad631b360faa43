package pl.tellelia.bydgoszcz.elektron.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.glance.unit.ColorProvider
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import pl.tellelia.bydgoszcz.elektron.domain.repository.ThemeMode

/** Jedna lekcja w widżecie planu dnia. */
data class WidgetLesson(
    val number: Int,
    val title: String,
    val timeFrom: LocalTime,
    val timeTo: LocalTime,
    val room: String?,
    val note: String?,
    val teacher: String? = null,
)

/** Stan widżetu planu dnia. */
sealed interface WidgetState {
    /**
     * Plan dnia [date]: [focus] to bieżąca lekcja ([focusIsNow]) albo najbliższa; [breakFrom] to
     * początek trwającej przerwy przed nią. [refreshAt] to chwila, w której widżet trzeba przeliczyć.
     */
    data class Ready(
        val date: LocalDate,
        val lessons: List<WidgetLesson>,
        val focus: WidgetLesson,
        val focusIsNow: Boolean,
        val breakFrom: LocalTime?,
        val isToday: Boolean,
        val dayEnd: LocalTime?,
        val refreshAt: LocalDateTime?,
        val refreshFailed: Boolean = false,
    ) : WidgetState

    /** Brak lekcji w najbliższym dniu nauki ([date]). */
    data class NoLessons(val date: LocalDate) : WidgetState

    /**
     * Any exception other than cancellation while loading.
     */
    data object Failed : WidgetState

    /**
     * No class is selected.
     */
    data object NoClass : WidgetState
}

/** Jedno zastępstwo w widżecie zastępstw. */
data class WidgetSubstitution(
    val key: String,
    val date: LocalDate,
    val lessonNumber: Int,
    val day: String,
    val title: String,
    val detail: String?,
)

/** Stan widżetu zastępstw. */
sealed interface SubsWidgetState {
    /**
     * Items are sorted by day and lesson with over entries removed; refreshAt is the next moment
     * the list changes.
     */
    data class Ready(
        val className: String,
        val items: List<WidgetSubstitution>,
        val refreshAt: LocalDateTime?,
        val refreshFailed: Boolean = false,
    ) : SubsWidgetState

    data object Failed : SubsWidgetState

    /**
     * Also used when the selected class id is not among the known classes.
     */
    data object NoClass : SubsWidgetState
}

/** Kolory widżetu dla każdej roli, już dopasowane do trybu motywu. */
data class WidgetPalette(
    val background: ColorProvider,
    val onSurface: ColorProvider,
    val onSurfaceVariant: ColorProvider,
    val outlineVariant: ColorProvider,
    val primary: ColorProvider,
    val primaryContainer: ColorProvider,
    val onPrimaryContainer: ColorProvider,
    val tertiary: ColorProvider,
    val tertiaryContainer: ColorProvider,
)

/** Paleta bieżącego widżetu; poza treścią widżetu obowiązują kolory domyślne. */
internal val LocalWidgetPalette = staticCompositionLocalOf {
    /**
     * Fallback palette (no context, system theme, no dynamic colours) for content read outside a
     * widget's provider.
     */
    WidgetPalettes.create(null, ThemeMode.SYSTEM, dynamic = false)
}

/** Role tekstu czytane z palety bieżącego widżetu. */
object WidgetColors {
    /**
     * The getter is composable, so it reads the palette provided at the call site and not a value
     * fixed at creation.
     */
    val textSecondary: ColorProvider
        @Composable get() = LocalWidgetPalette.current.onSurfaceVariant
}
