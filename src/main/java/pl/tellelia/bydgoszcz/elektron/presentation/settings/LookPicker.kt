/*
 * Shows the background-color setting as a row of circular swatches, one per BaseLook entry, and
 * reports each pick through onChange as a copy of the current LookSetting with only the look
 * replaced. Tapping the custom tile does not change the setting. It sets a saveable flag that
 * shows CustomLookDialog, which keeps its own hue and tint state and returns a finished CUSTOM
 * setting through onPick. LookPicker then forwards that setting and closes the dialog. Inside the
 * dialog, LookSample builds a light and a dark scheme with Looks.scheme for the same accent and
 * look. When fromWallpaper is true, no tile is selected and the header shows the wallpaper label.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.domain.model.AccentMath
import pl.tellelia.bydgoszcz.elektron.domain.model.AccentSetting
import pl.tellelia.bydgoszcz.elektron.domain.model.BaseLook
import pl.tellelia.bydgoszcz.elektron.domain.model.BaseLooks
import pl.tellelia.bydgoszcz.elektron.domain.model.LookSetting
import pl.tellelia.bydgoszcz.elektron.presentation.common.theme.Looks

/*
 * Styl kolorów powierzchni: rodzina + odcień + nasycenie. Kafelek „własny" otwiera
 * [CustomLookDialog] — odcień i nasycenie ustawiane suwakami.
 *
 * Kolory: BaseLooks + Looks.scheme.
 */

val LOOK_LABELS = mapOf(
    BaseLook.CLASSIC to "Klasyczny",
    BaseLook.GRAPHITE to "Grafit",
    BaseLook.WARM to "Ciepły",
    BaseLook.OCEAN to "Morski",
    BaseLook.FOREST to "Leśny",
    BaseLook.CUSTOM to "Własny",
)

/** Wybór rodziny kolorów tła: okrągłe próbki, kafelek „własny" otwiera dialog. */
@Composable
fun LookPicker(
    current: LookSetting,
    accent: AccentSetting,
    /** przy włączonym „Kolor z tapety" żaden kafelek nie jest zaznaczony */
    fromWallpaper: Boolean,
    onChange: (LookSetting) -> Unit,
) {
    // The dialog's open flag is saveable, so an open dialog is still open after the activity is
    // recreated.
    var dialogOpen by rememberSaveable { mutableStateOf(false) }

    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Kolor tła", style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
            // If a look has no entry in LOOK_LABELS, the header shows an empty string rather than
            // failing.
            Text(
                text = if (fromWallpaper) "Z tapety" else (LOOK_LABELS[current.look] ?: ""),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // selectableGroup groups the radio-role tiles for accessibility services, and SpaceBetween
        // spreads the tiles across the full width.
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp).selectableGroup(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // Tiles appear in the declaration order of BaseLook.entries.
            BaseLook.entries.forEach { look ->
                val selected = !fromWallpaper && look == current.look
                // niewybrany kafelek „własny" pokazuje plus zamiast próbki
                val custom = look == BaseLook.CUSTOM
                // Only an unselected custom tile shows the plus icon. Once CUSTOM is the current
                // look, that tile draws its swatch and check mark like the others. With
                // fromWallpaper true, nothing is selected, so the custom tile always shows the
                // plus.
                val isCustomTile = custom && !selected
                // Each swatch is computed from current with only the look swapped, so the current
                // hue and tint also shape the preview of every other tile.
                val swatch = BaseLooks.swatch(current.copy(look = look))
                val cs = MaterialTheme.colorScheme
                val shape = CircleShape
                // clip comes before background and selectable, so both the fill and the touch
                // ripple stay inside the circle. The border turns primary only on the selected
                // tile. A click on the custom tile always opens the dialog, even when CUSTOM is
                // already selected. Any other tile calls onChange at once.
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .clip(shape)
                        .then(if (isCustomTile) Modifier.background(cs.surfaceContainerHighest) else Modifier)
                        .border(
                            1.5.dp,
                            if (selected) cs.primary else cs.outline,
                            shape,
                        )
                        .selectable(
                            selected = selected,
                            role = Role.RadioButton,
                            onClick = {
                                if (custom) dialogOpen = true else onChange(current.copy(look = look))
                            },
                        )
                        .semantics {
                            // Only the selected custom tile gets a description that hints it can
                            // be edited. Every other tile, including the unselected custom one, is
                            // announced by its label.
                            contentDescription = when {
                                custom && selected -> "Własny kolor tła, stuknij, aby zmienić"
                                else -> LOOK_LABELS[look] ?: ""
                            }
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // A linearGradient with no start or end runs from the top-left to the
                    // bottom-right corner of the canvas, which gives the diagonal blend of the two
                    // swatch colors.
                    if (!isCustomTile) {
                        // ukośny gradient z dwóch kolorów próbki
                        Canvas(Modifier.fillMaxSize()) {
                            drawRect(Brush.linearGradient(listOf(Color(swatch.first), Color(swatch.second))))
                        }
                    }
                    when {
                        isCustomTile -> Icon(
                            Icons.Rounded.Add,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = cs.onSurfaceVariant,
                        )
                        // The selected tile shows a small primary-colored circle with a check mark
                        // on top of its gradient.
                        selected -> Box(
                            modifier = Modifier
                                .size(22.dp)
                                .clip(shape)
                                .background(cs.primary),
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(
                                Icons.Rounded.Check,
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                                tint = cs.onPrimary,
                            )
                        }
                    }
                }
            }
        }
    }

    // The dialog sits outside the Column, so it does not take part in the row layout. onPick
    // passes the new setting to onChange before it clears the flag.
    if (dialogOpen) {
        CustomLookDialog(
            current = current,
            accent = accent,
            onPick = {
                onChange(it)
                dialogOpen = false
            },
            onDismiss = { dialogOpen = false },
        )
    }
}

/** Własny styl: podgląd oraz suwaki odcienia (0–360°) i nasycenia. */
@Composable
private fun CustomLookDialog(
    current: LookSetting,
    accent: AccentSetting,
    onPick: (LookSetting) -> Unit,
    onDismiss: () -> Unit,
) {
    // hue and tint start from current only when the dialog enters composition. Cancelling drops
    // them, so the next opening starts again from the saved setting.
    var hue by rememberSaveable { mutableFloatStateOf(current.hue) }
    var tint by rememberSaveable { mutableFloatStateOf(current.tint) }
    // The preview is rebuilt on every recomposition and is always CUSTOM, whatever look current
    // holds.
    val preview = LookSetting(BaseLook.CUSTOM, hue, tint)

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onPick(preview) }) { Text("OK") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Anuluj") }
        },
        title = { Text("Własny kolor tła") },
        text = {
            Column {
                LookSample(accent, preview)
                Spacer(Modifier.height(18.dp))
                Text("Odcień", style = MaterialTheme.typography.labelLarge)
                // The slider works on a 0–1 value, so hue is scaled both ways: a hue of 180 is
                // shown as 0.5, and a slider value of 0.25 sets the hue to 90. The thumb shows the
                // chosen hue at fixed saturation 0.85 and lightness 0.55.
                GradientSlider(
                    hue / 360f,
                    { hue = it * 360f },
                    Brush.horizontalGradient(RAINBOW),
                    Color(AccentMath.fromHsl(hue, 0.85f, 0.55f)),
                    "Odcień",
                )
                Spacer(Modifier.height(8.dp))
                Text("Nasycenie", style = MaterialTheme.typography.labelLarge)
                // tint goes to the slider unscaled. The track runs from gray (saturation 0,
                // lightness 0.85) to saturation 0.6 and lightness 0.75 at the current hue, so the
                // track follows the hue slider. The thumb uses saturation tint × 0.6, so a tint of
                // 0.5 gives saturation 0.3 at lightness 0.8.
                GradientSlider(
                    tint,
                    { tint = it },
                    Brush.horizontalGradient(
                        listOf(
                            Color(AccentMath.fromHsl(hue, 0f, 0.85f)),
                            Color(AccentMath.fromHsl(hue, 0.6f, 0.75f)),
                        )
                    ),
                    Color(AccentMath.fromHsl(hue, tint * 0.6f, 0.8f)),
                    "Nasycenie",
                )
            }
        },
    )
}

/** Podgląd stylu: jasna i ciemna minikarta lekcji, kolory liczone przez Looks.scheme. */
@Composable
private fun LookSample(
    accent: AccentSetting,
    look: LookSetting,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // false comes first, so the light sample is on the left and the dark one on the right.
        listOf(false, true).forEach { dark ->
            val scheme = remember(accent, look, dark) { Looks.scheme(dark, accent, look) }
            // Only the background and card colors animate between schemes as the sliders move. The
            // border and text colors change at once.
            val bg by animateColorAsState(scheme.background, label = "bg")
            val card by animateColorAsState(scheme.surfaceContainerHigh, label = "card")
            val shape = RoundedCornerShape(14.dp)
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(shape)
                    .background(bg)
                    .border(1.dp, scheme.outlineVariant, shape)
                    .padding(10.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(9.dp))
                        .background(card)
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The fixed sample text shows primary, onSurface and onSurfaceVariant against
                    // the card color, so contrast can be judged in both modes.
                    Text("3", color = scheme.primary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
                    Spacer(Modifier.width(8.dp))
                    Column(horizontalAlignment = Alignment.Start) {
                        Text("Lekcja", color = scheme.onSurface, maxLines = 1, style = MaterialTheme.typography.labelMedium)
                        Text("s. 105", color = scheme.onSurfaceVariant, maxLines = 1, style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
        }
    }
}
