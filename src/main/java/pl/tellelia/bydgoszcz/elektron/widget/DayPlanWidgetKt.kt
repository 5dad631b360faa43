/*
 * Builds the day plan widget's Glance UI, plus helpers that the substitutions widget also uses.
 * widgetPalette turns the widget look, theme, dynamic colour and accent settings, together with
 * the wallpaper, into a palette that composables read through LocalWidgetPalette. DayPlanContent
 * shows a message or the ready plan, depending on WidgetState. Today's lessons before the focused
 * one fold behind a row whose tap runs DayPlanEarlier, and the key that callback stores comes back
 * here as expanded.
 */
@file:JvmName("DayPlanWidgetKt")

package pl.tellelia.bydgoszcz.elektron.widget

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.items
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionNotice
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

/**
 * Picks the Polish plural form of lesson for n. 1 gives lekcja. 2, 3, 4, 22 or 104 give lekcje. 12
 * to 14 give lekcji because the n % 100 check excludes them. 0, 5, 11 or 25 also give lekcji.
 */
internal fun lessonsWord(n: Int): String =
    if (n == 1) {
        "lekcja"
    } else if (n % 10 in 2..4 && n % 100 !in 12..14) {
        "lekcje"
    } else {
        "lekcji"
    }

private const val TAG = "DayPlanWidget"

/** Paleta widżetów według ustawień; w trybie systemowym przy przezroczystym tle — według tapety. */
internal suspend fun widgetPalette(context: Context, entry: WidgetEntryPoint): WidgetPalette {
    val settings = entry.settings()
    val look = settings.widgetLook.first()
    // coroutineScope returns only after the wallpaper loader and any child work it starts have
    // finished, so the palette is built with the wallpaper already in hand.
    val wallpaper = coroutineScope(PaletteWallpaperLoader(context))
    // The mode passed on comes from the theme setting, the widget opacity and the wallpaper, not
    // from the theme setting alone.
    return WidgetPalettes.create(
        context,
        WidgetWallpaper.effectiveMode(settings.themeMode.first(), look.opacity, wallpaper),
        settings.dynamicColor.first(),
        look.opacity,
        settings.accent.first(),
        settings.look.first(),
    )
}

/** Dotknięcie widżetu otwiera aplikację. */
internal fun openAppIntent(context: Context): Intent =
    context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent().setPackage(context.packageName)

/**
 * Common frame for both widgets: it fills the widget with the palette background, rounds and pads
 * it, and makes a tap on it open the app. It reads LocalWidgetPalette, so a palette must be
 * provided around it.
 */
@Composable
internal fun WidgetFrame(content: @Composable ColumnScope.() -> Unit) {
    Column(
        GlanceModifier.fillMaxSize()
            .background(LocalWidgetPalette.current.background)
            .cornerRadius(16.dp)
            .padding(12.dp)
            .clickable(actionStartActivity(openAppIntent(LocalContext.current))),
    ) { content() }
}

/**
 * Uses the fixed WidgetColors secondary text colour rather than the current palette.
 */
@Composable
internal fun WidgetMessage(text: String) {
    Text(text, style = TextStyle(color = WidgetColors.textSecondary, fontSize = 13.sp))
}

/**
 * expanded is the plan key last stored by DayPlanEarlier, or null when nothing is unfolded.
 */
@Composable
internal fun DayPlanContent(state: WidgetState, expanded: String?) {
    WidgetFrame {
        when (state) {
            WidgetState.NoClass -> WidgetMessage("Wybierz klasę w aplikacji, aby zobaczyć plan.")
            WidgetState.Failed -> WidgetMessage("Nie udało się wczytać planu.")
            is WidgetState.NoLessons -> WidgetMessage("Brak lekcji w najbliższych dniach.")
            is WidgetState.Ready -> ReadyPlan(state, expanded)
        }
    }
}

/**
 * Calls first() and last() on lessons, so a Ready state must hold at least one lesson.
 */
@Composable
private fun ColumnScope.ReadyPlan(state: WidgetState.Ready, expanded: String?) {
    val palette = LocalWidgetPalette.current
    val now = AppClock.now()
    val time = now.toLocalTime()
    val day = SubstitutionNotice.dayLabel(state.date, now.toLocalDate())
    val range = "${state.lessons.first().timeFrom}–${state.lessons.last().timeTo}"
    Row(GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(
            "$day · ${state.lessons.size} ${lessonsWord(state.lessons.size)}",
            modifier = GlanceModifier.defaultWeight(),
            style = TextStyle(color = palette.onSurface, fontSize = 14.sp, fontWeight = FontWeight.Bold),
            maxLines = 1,
        )
        Text(
            widgetCompactLabel(state, time, range),
            style = TextStyle(color = palette.primary, fontSize = 12.sp, fontWeight = FontWeight.Medium),
            maxLines = 1,
        )
    }
    val focusIndex = state.lessons.indexOf(state.focus)
    // Earlier lessons of today fold into one row; tapping it shows them.
    val earlier = if (state.isToday) state.lessons.take(focusIndex) else emptyList()
    // The date string is the same key that DayPlanEarlier stores. An unfolded row therefore stays
    // open only for that date and folds again once the plan moves to another date.
    val planKey = state.date.toString()
    val open = expanded == planKey
    // Suppose the focus is at index 3 today and nothing is open. Then earlier holds three lessons,
    // the fold row reads 3 lekcje wcześniej, and shown starts at the fourth lesson. When the row
    // is open, all lessons are shown.
    val shown = if (open) state.lessons else state.lessons.drop(earlier.size)
    if (earlier.isNotEmpty()) {
        // The label switches between folding back and counting the hidden lessons, and a tap sends
        // planKey to DayPlanEarlier.
        Text(
            (if (open) "Zwiń wcześniejsze" else "${earlier.size} ${lessonsWord(earlier.size)} wcześniej") + " ›",
            modifier = GlanceModifier.padding(vertical = 4.dp)
                .clickable(actionRunCallback<DayPlanEarlier>(actionParametersOf(DayPlanEarlier.KEY to planKey))),
            style = TextStyle(color = palette.primary, fontSize = 12.sp),
        )
    }
    LazyColumn(GlanceModifier.defaultWeight().fillMaxWidth()) {
        items(shown, itemId = { dayPlanRowId(it.number, it.hashCode()) }) { lesson ->
            val focus = lesson == state.focus
            // Looked up by index in the full lessons list and shown as a short following line only
            // on the focused row; the last lesson has none.
            val next = state.lessons.getOrNull(focusIndex + 1)
            LessonRow(
                lesson,
                focus,
                status = if (focus) widgetTimeStatus(state, time) else null,
                following = if (focus) next?.let(::followingShort) else null,
            )
        }
    }
    // Joins the day-end text and the refresh-failure note with a middle dot; when both are null,
    // no footer is drawn.
    val footer = listOfNotNull(
        widgetDayEnd(state, time),
        "Nie udało się odświeżyć".takeIf { state.refreshFailed },
    ).joinToString(" · ")
    if (footer.isNotEmpty()) {
        Text(footer, style = TextStyle(color = WidgetColors.textSecondary, fontSize = 11.sp), maxLines = 1)
    }
}

@Composable
private fun LessonRow(lesson: WidgetLesson, focus: Boolean, status: String?, following: String?) {
    val palette = LocalWidgetPalette.current
    val text = if (focus) palette.onPrimaryContainer else palette.onSurface
    val modifier = GlanceModifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp)
    Column(if (focus) modifier.background(palette.primaryContainer).cornerRadius(12.dp) else modifier) {
        Row(GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                "${lesson.number}.",
                modifier = GlanceModifier.width(22.dp),
                style = TextStyle(color = palette.onSurfaceVariant, fontSize = 12.sp),
            )
            Text(
                lesson.title,
                modifier = GlanceModifier.defaultWeight(),
                style = TextStyle(color = text, fontSize = 13.sp, fontWeight = if (focus) FontWeight.Bold else FontWeight.Normal),
                maxLines = 1,
            )
            Text("${lesson.timeFrom}", style = TextStyle(color = palette.onSurfaceVariant, fontSize = 12.sp))
        }
        // Null parts are skipped, so room 12 with no teacher and note x gives "s. 12 · x", and all
        // nulls give no details line.
        val details = listOfNotNull(lesson.room?.let { "s. $it" }, lesson.teacher, lesson.note).joinToString(" · ")
        if (details.isNotEmpty()) {
            Text(details, style = TextStyle(color = palette.onSurfaceVariant, fontSize = 11.sp), maxLines = 1)
        }
        status?.let { Text(it, style = TextStyle(color = palette.primary, fontSize = 12.sp, fontWeight = FontWeight.Medium)) }
        following?.let { Text(it, style = TextStyle(color = palette.onSurfaceVariant, fontSize = 11.sp), maxLines = 1) }
    }
}
