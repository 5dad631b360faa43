/*
 * Draws the list of settings categories: each row has an icon, a title, a one-line summary worked
 * out from the view model state and transit preferences, and an action that opens a page through
 * onOpen. classId 0 wraps the rows in a GroupedSection by calling itself again with classId 1; any
 * other value draws the rows without the section.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import android.os.Build
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.DirectionsBus
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.SpaceDashboard
import androidx.compose.material.icons.filled.Widgets
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import pl.tellelia.bydgoszcz.elektron.domain.model.ReminderMode
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitPreferences
import pl.tellelia.bydgoszcz.elektron.presentation.common.GroupedSection
import pl.tellelia.bydgoszcz.elektron.presentation.navigation.FixedArgumentAction

internal class SettingsRowsLambda(
    private val onOpen: (SettingsPage) -> Unit,
    private val state: SettingsViewModel.State,
    private val transit: TransitPreferences,
    private val classId: Int,
) {
    @Composable
    fun invoke() {
        // The recursion ends after one level, because the inner call always gets classId 1.
        when (classId) {
            0 -> GroupedSection(null) {
                SettingsRowsLambda(onOpen, state, transit, 1).invoke()
                return@GroupedSection
            }

            else -> {
                // Enabled channels are joined in a fixed order, and then only the first letter is
                // capitalised; with only notifSubs and notifAnn on, the result is "Zastępstwa,
                // ogłoszenia", and with nothing on it is empty.
                val notificationsSummary = listOfNotNull(
                    if (state.notifSubs) "zastępstwa" else null,
                    if (state.notifAnn) "ogłoszenia" else null,
                    if (state.notifyNotices) "informacje szkoły" else null,
                    if (state.notifyUpdates) "aktualizacje" else null,
                    if (state.liveNotifications) "na żywo" else null,
                    if (state.reminder.mode != ReminderMode.OFF) "przypomnienia" else null,
                ).joinToString(", ").replaceFirstChar { it.uppercase() }
                // Each action is remembered with onOpen as its key, so it is built again only when
                // the callback changes; the lambda casts its argument to SettingsPage before
                // passing it on.
                CategoryRow(
                    Icons.Default.Notifications,
                    "Powiadomienia",
                    notificationsSummary.ifEmpty { "Wyłączone" },
                    false,
                    remember(onOpen) { FixedArgumentAction(9) { onOpen(it as SettingsPage) } }
                )
                CategoryDivider()
                // The start screen label depends on transit.visible as well as on the chosen
                // screen, and it is lowercased to follow the "Start: " prefix.
                CategoryRow(
                    Icons.Default.Home,
                    "Strona główna",
                    "Start: ${
                        startScreenLabel(
                            state.startScreen,
                            transit.visible
                        ).lowercase()
                    }",
                    false,
                    remember(onOpen) { FixedArgumentAction(10) { onOpen(it as SettingsPage) } }
                )
                CategoryDivider()
                // Wallpaper colors are counted only on API 31 or higher, so an older device with
                // dynamicColor set still shows the accent and base look.
                val dynamicColors = state.dynamicColor && Build.VERSION.SDK_INT >= 31
                // This depends on the declaration order of the theme mode values: ordinal 0 is
                // Auto, 1 light, 2 dark, and a higher ordinal throws.
                val themeLabel = when (state.themeMode.ordinal) {
                    0 -> "Auto"
                    1 -> "Jasny"
                    2 -> "Ciemny"
                    else -> throw NoWhenBranchMatchedException()
                }
                val lookSummary = if (dynamicColors) {
                    "$themeLabel · kolory z tapety"
                } else {
                    // A missing map entry gives an empty part, so theme ordinal 1 with an unknown
                    // accent reads "Jasny ·  · " followed by the look label.
                    val accentLabel = (ACCENT_LABELS[state.accent.color] ?: "").lowercase()
                    val baseLookLabel = (LOOK_LABELS[state.baseLook.look] ?: "").lowercase()
                    "$themeLabel · $accentLabel · $baseLookLabel"
                }
                CategoryRow(
                    Icons.Default.Palette,
                    "Wygląd",
                    lookSummary,
                    false,
                    remember(onOpen) { FixedArgumentAction(11) { onOpen(it as SettingsPage) } }
                )
                CategoryDivider()
                CategoryRow(
                    Icons.Default.CalendarMonth,
                    "Plan lekcji",
                    "Nazwy i kolory przedmiotów, sala, nauczyciel",
                    false,
                    remember(onOpen) { FixedArgumentAction(12) { onOpen(it as SettingsPage) } }
                )
                CategoryDivider()
                // The row counts as off only when transit is hidden and also not shown on the
                // dashboard; if either is on but no destination is set, it asks the user to pick a
                // stop.
                val transitSummary = if (transit.visible || transit.showOnDashboard) {
                    transit.destination?.name ?: "Wybierz swój przystanek"
                } else {
                    "Wyłączone"
                }
                CategoryRow(
                    Icons.Default.DirectionsBus, "Przejazdy",
                    transitSummary, false,
                    remember(onOpen) { FixedArgumentAction(13) { onOpen(it as SettingsPage) } }
                )
                CategoryDivider()
                CategoryRow(
                    Icons.Default.SpaceDashboard,
                    "Pasek nawigacji",
                    "Widoczne zakładki i kolejność",
                    false,
                    remember(onOpen) { FixedArgumentAction(14) { onOpen(it as SettingsPage) } }
                )
                CategoryDivider()
                // The summary shows transparency, the inverse of the stored opacity: opacity 80 is
                // shown as "Przezroczystość 20%".
                CategoryRow(
                    Icons.Default.Widgets,
                    "Widżety",
                    "Przezroczystość ${100 - state.widgetLook.opacity}%",
                    false,
                    remember(onOpen) { FixedArgumentAction(15) { onOpen(it as SettingsPage) } }
                )
            }
        }
    }
}
