/*
 * Draws the substitutions widget inside the shared WidgetFrame. From SubsWidgetState it shows a
 * prompt to pick a class, a load-failure message, or the class's substitutions. A ready state
 * shows the class in the header, then either a centred placeholder when the list is empty or a
 * scrolling list of rows, and finally a note when the last refresh failed.
 */
package pl.tellelia.bydgoszcz.elektron.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.items
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle

/**
 * Uses the fixed secondary colour, not the palette, like WidgetMessage.
 */
private val Empty: @Composable () -> Unit = {
    Text(
        "Brak zastępstw dla Twojej klasy.",
        style =
            TextStyle(
                color = WidgetColors.textSecondary,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
            ),
    )
}

@Composable
internal fun SubstitutionsContent(state: SubsWidgetState) {
    WidgetFrame {
        when (state) {
            SubsWidgetState.NoClass -> WidgetMessage("Wybierz klasę w aplikacji, aby zobaczyć zastępstwa.")
            SubsWidgetState.Failed -> WidgetMessage("Nie udało się wczytać zastępstw.")
            is SubsWidgetState.Ready -> {
                val palette = LocalWidgetPalette.current
                Text(
                    "Zastępstwa · ${state.className}",
                    style = TextStyle(color = palette.onSurface, fontSize = 14.sp, fontWeight = FontWeight.Bold),
                    maxLines = 1,
                )
                if (state.items.isEmpty()) {
                    // With no items, the placeholder sits padded in a plain column and no
                    // LazyColumn is built.
                    Column(GlanceModifier.fillMaxWidth().padding(vertical = 12.dp)) { Empty() }
                } else {
                    LazyColumn(GlanceModifier.defaultWeight().fillMaxWidth()) {
                        // Each row's id comes from SubstitutionsWidgetSubsItems.itemKey applied to
                        // the item.
                        items(state.items, itemId = SubstitutionsWidgetSubsItems::itemKey) { SubstitutionRow(it) }
                    }
                }
                // The note appears below whatever items the ready state holds, so a failed refresh
                // does not hide them.
                if (state.refreshFailed) {
                    Text("Nie udało się odświeżyć", style = TextStyle(color = WidgetColors.textSecondary, fontSize = 11.sp))
                }
            }
        }
    }
}

@Composable
private fun SubstitutionRow(item: WidgetSubstitution) {
    val palette = LocalWidgetPalette.current
    Column(GlanceModifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(item.day, style = TextStyle(color = palette.primary, fontSize = 11.sp, fontWeight = FontWeight.Medium))
        Text(item.title, style = TextStyle(color = palette.onSurface, fontSize = 13.sp), maxLines = 2)
        item.detail?.let {
            Text(it, style = TextStyle(color = palette.onSurfaceVariant, fontSize = 11.sp), maxLines = 2)
        }
    }
}
