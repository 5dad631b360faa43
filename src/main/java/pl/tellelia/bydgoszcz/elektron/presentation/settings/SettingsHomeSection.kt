/*
 * Builds one settings list entry made of category rows, and each row calls onOpen with its
 * SettingsPage. Item wraps the rows in a GroupedSection inside a lazy list. Rows asks PowerManager
 * whether the app is exempt from battery optimization, first when it is composed and again in the
 * OnResume block. That way the background row's subtitle and warning flag follow changes made in
 * system settings. A CategoryDivider sits only between rows, and the developer row is added only
 * when devMode is true.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import android.content.Context
import android.os.PowerManager
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import pl.tellelia.bydgoszcz.elektron.presentation.common.GroupedSection

/**
 * Sekcja narzędzi w ustawieniach: praca w tle, dane, o aplikacji
 * oraz opcjonalnie tryb dewelopera. Każdy wiersz otwiera podekran.
 */
internal class SettingsHomeSection(
    private val ctx: Context,
    private val onOpen: (SettingsPage) -> Unit,
    private val devMode: Boolean,
) {
    @Composable
    fun LazyItemScope.Item() {
        GroupedSection { Rows() }
    }

    @Composable
    private fun ColumnScope.Rows() {
        // Czy aplikacja jest zwolniona z optymalizacji baterii; odświeżane po powrocie do ekranu.
        var batteryOk by remember {
            // If PowerManager cannot be obtained, the value falls back to true, so the background
            // row shows no warning rather than a false alarm.
            mutableStateOf(
                ctx.getSystemService(PowerManager::class.java)
                    ?.isIgnoringBatteryOptimizations(ctx.packageName) ?: true,
            )
        }
        // Repeats the initial query with the same true fallback; assigning batteryOk recomposes
        // the row that reads it.
        OnResume {
            batteryOk = ctx.getSystemService(PowerManager::class.java)
                ?.isIgnoringBatteryOptimizations(ctx.packageName) ?: true
        }
        CategoryRow(
            icon = Icons.Filled.BatteryChargingFull,
            title = "Praca w tle",
            subtitle = if (batteryOk) "Bez ograniczeń" else "Telefon może usypiać aplikację",
            warn = !batteryOk,
            onClick = remember(onOpen) { { onOpen(SettingsPage.BACKGROUND) } },
        )
        CategoryDivider()
        CategoryRow(
            icon = Icons.Filled.Storage,
            title = "Dane",
            subtitle = "Wyczyść dane podręczne",
            warn = false,
            onClick = remember(onOpen) { { onOpen(SettingsPage.DATA) } },
        )
        CategoryDivider()
        CategoryRow(
            icon = Icons.Filled.SystemUpdate,
            title = "Aktualizacje",
            subtitle = "Kanał i sprawdzanie nowej wersji",
            warn = false,
            onClick = remember(onOpen) { { onOpen(SettingsPage.UPDATES) } },
        )
        CategoryDivider()
        CategoryRow(
            icon = Icons.Filled.Info,
            title = "O aplikacji",
            subtitle = "Wersja ${installedVersion()} · zgłoś problem",
            warn = false,
            onClick = remember(onOpen) { { onOpen(SettingsPage.ABOUT) } },
        )
        // devMode is a plain constructor value, not state, so showing or hiding this row takes a
        // new SettingsHomeSection instance.
        if (devMode) {
            CategoryDivider()
            CategoryRow(
                icon = Icons.Filled.Code,
                title = "Tryb dewelopera",
                subtitle = "Symulacje i czas",
                warn = false,
                onClick = remember(onOpen) { { onOpen(SettingsPage.DEV) } },
            )
        }
    }
}
