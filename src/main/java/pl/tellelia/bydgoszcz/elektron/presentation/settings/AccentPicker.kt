/*
 * Lets the user pick the accent colour from preset swatches or from a custom colour built from hue
 * and lightness. AccentPicker draws one swatch per AccentColor entry. Tapping a preset reports
 * current with that colour at once, while tapping the custom swatch opens CustomAccentDialog. The
 * dialog seeds its hue from the stored custom colour through hueOf, fixes the saturation, and
 * drives two GradientSlider controls that map a 0..1 position to hue or lightness. Its pick
 * reports CUSTOM together with the new ARGB value. GradientSlider takes taps, horizontal drags and
 * accessibility set-progress requests, and clamps each of them to 0..1.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.domain.model.AccentColor
import pl.tellelia.bydgoszcz.elektron.domain.model.AccentMath
import pl.tellelia.bydgoszcz.elektron.domain.model.AccentSetting

/*
 * Kolor akcentu: gotowe próbki i kafelek „własny", który otwiera [CustomAccentDialog].
 */

val ACCENT_LABELS = mapOf(
    AccentColor.BLUE to "Niebieski",
    AccentColor.TEAL to "Morski",
    AccentColor.GREEN to "Zielony",
    AccentColor.ORANGE to "Pomarańczowy",
    AccentColor.RED to "Czerwony",
    AccentColor.PINK to "Różowy",
    AccentColor.PURPLE to "Fioletowy",
    AccentColor.CUSTOM to "Własny",
)

/** Pełne koło barw dla suwaka odcienia. */
val RAINBOW: List<Color> = (0..6).map { Color(AccentMath.fromHsl(it * 60f, 0.85f, 0.55f)) }

/** Wybór koloru akcentu; przy kolorach z tapety żadna próbka nie jest zaznaczona. */
@Composable
fun AccentPicker(current: AccentSetting, fromWallpaper: Boolean, onChange: (AccentSetting) -> Unit) {
    // Saveable, so the dialog stays open after a configuration change.
    var dialogOpen by rememberSaveable { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Kolor akcentu", style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
            // When the colours come from the wallpaper, the label ignores current.color. A colour
            // without an entry in ACCENT_LABELS shows an empty label.
            Text(
                if (fromWallpaper) "Z tapety" else (ACCENT_LABELS[current.color] ?: ""),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Row(
            Modifier.fillMaxWidth().padding(top = 12.dp).selectableGroup(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // Entries are spread across the row by SpaceBetween; selectableGroup lets
            // accessibility services treat them as one radio group.
            AccentColor.entries.forEach { color ->
                val selected = !fromWallpaper && color == current.color
                val custom = color == AccentColor.CUSTOM
                val cs = MaterialTheme.colorScheme
                // The custom swatch shows the stored current.custom value, while presets show
                // their own argb.
                val swatch = if (custom) current.custom else color.argb
                // An unselected custom swatch is drawn in a neutral container with a plus. Once
                // selected, it shows its own colour with a check, like a preset.
                Box(
                    Modifier
                        .size(34.dp)
                        .background(if (custom && !selected) cs.surfaceContainerHighest else Color(swatch), CircleShape)
                        .border(1.5.dp, if (selected) cs.primary else cs.outline, CircleShape)
                        .selectable(selected, role = Role.RadioButton) {
                            // Presets report immediately. The custom swatch only opens the dialog,
                            // so nothing changes until the dialog picks; tapping it while it is
                            // already selected reopens the dialog.
                            if (custom) dialogOpen = true else onChange(current.copy(color = color))
                        }
                        .semantics { contentDescription = ACCENT_LABELS[color] ?: "" },
                    contentAlignment = Alignment.Center,
                ) {
                    // The when has no else branch, so an unselected preset draws no icon.
                    when {
                        custom && !selected -> Icon(Icons.Rounded.Add, null, Modifier.size(18.dp), cs.onSurfaceVariant)
                        selected -> Icon(Icons.Rounded.Check, null, Modifier.size(18.dp), Color.White)
                    }
                }
            }
        }
    }
    // A pick sets both the colour and the custom value and then closes the dialog; dismissing
    // closes it without calling onChange.
    if (dialogOpen) {
        CustomAccentDialog(
            current.custom,
            onPick = {
                onChange(current.copy(color = AccentColor.CUSTOM, custom = it))
                dialogOpen = false
            },
            onDismiss = { dialogOpen = false },
        )
    }
}

/** Własny akcent: odcień i jasność, z podglądem. */
@Composable
private fun CustomAccentDialog(initial: Long, onPick: (Long) -> Unit, onDismiss: () -> Unit) {
    // initial is read only when the state is first created. Later values are kept across
    // configuration changes.
    var hue by rememberSaveable { mutableFloatStateOf(hueOf(initial)) }
    // Lightness always starts at 0.45, whatever the lightness of the initial colour.
    var light by rememberSaveable { mutableFloatStateOf(0.45f) }
    // Saturation is fixed at 0.75. The preview colour and the value reported on confirm are
    // recomputed from hue and light on each composition.
    val color = AccentMath.fromHsl(hue, 0.75f, light)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { onPick(color) }, content = ComposableSingletonsAccentPickerKt.lambda_1) },
        dismissButton = { AppIconDialogContent(onDismiss, 2)() },
        title = ComposableSingletonsAccentPickerKt.lambda_3,
        text = {
            Column {
                Box(Modifier.fillMaxWidth().height(40.dp).background(Color(color), RoundedCornerShape(12.dp)))
                Spacer(Modifier.height(18.dp))
                Text("Odcień", style = MaterialTheme.typography.labelLarge)
                // The position is hue / 360 and the inverse is position × 360. For example, hue
                // 180 sits at 0.5, and a tap at 0.25 sets hue 90.
                GradientSlider(hue / 360f, { hue = it * 360f }, Brush.horizontalGradient(RAINBOW), Color(AccentMath.fromHsl(hue, 0.85f, 0.55f)), "Odcień")
                Spacer(Modifier.height(8.dp))
                Text("Jasność", style = MaterialTheme.typography.labelLarge)
                // Maps 0..1 to lightness 0.25..0.65. For example, the starting 0.45 sits at (0.45
                // − 0.25) / 0.4 = 0.5, and the right end gives 0.65. The gradient spans the same
                // two lightness values at the current hue.
                GradientSlider(
                    (light - 0.25f) / 0.4f,
                    { light = 0.25f + it * 0.4f },
                    Brush.horizontalGradient(listOf(Color(AccentMath.fromHsl(hue, 0.75f, 0.25f)), Color(AccentMath.fromHsl(hue, 0.75f, 0.65f)))),
                    Color(color),
                    "Jasność",
                )
            }
        },
    )
}

/** The hue (0..360) of an ARGB colour; grey gives 0. */
private fun hueOf(argb: Long): Float {
    // Only bits 16..23, 8..15 and 0..7 are read, so the alpha byte has no effect on the hue.
    val r = ((argb shr 16) and 0xFF) / 255f
    val g = ((argb shr 8) and 0xFF) / 255f
    val b = (argb and 0xFF) / 255f
    val max = maxOf(r, g, b)
    val d = max - minOf(r, g, b)
    if (d == 0f) return 0f
    // When two channels tie for the maximum, the earlier branch wins. For example, red 1, green 0,
    // blue 0.5 gives d = 1 and (0 − 0.5).mod(6) = 5.5, so the hue is 330; mod keeps a negative
    // quotient in range.
    val h = when (max) {
        r -> ((g - b) / d).mod(6f)
        // Pure green gives (0 − 0) / 1 + 2 = 2, so the hue is 120; pure blue reaches the else
        // branch and gives 240.
        g -> (b - r) / d + 2f
        else -> (r - g) / d + 4f
    }
    return h * 60f
}

/** Suwak 0..1 na pasku z gradientem [brush]; [description] opisuje go czytnikom ekranu. */
@Composable
fun GradientSlider(value: Float, onChange: (Float) -> Unit, brush: Brush, thumbColor: Color, description: String) {
    BoxWithConstraints(
        Modifier
            .fillMaxWidth()
            .height(32.dp)
            .semantics {
                contentDescription = description
                // Exposes the current position as a 0..1 range, so accessibility services can read
                // it. setProgress clamps the requested value and reports success.
                progressBarRangeInfo = ProgressBarRangeInfo(value.coerceIn(0f, 1f), 0f..1f)
                setProgress { onChange(it.coerceIn(0f, 1f)); true }
            },
        contentAlignment = Alignment.CenterStart,
    ) {
        // The width is at least 1 px, so the divisions below never divide by zero before layout
        // gives a real size.
        val width = constraints.maxWidth.toFloat().coerceAtLeast(1f)
        Box(
            Modifier
                .fillMaxWidth()
                .height(12.dp)
                .background(brush, RoundedCornerShape(6.dp))
                .pointerInput(width) { detectTapGestures { onChange((it.x / width).coerceIn(0f, 1f)) } }
                .pointerInput(width) {
                    // A drag reports the pointer's absolute position, not the drag delta, so the
                    // value follows the finger. Keying pointerInput on width restarts both
                    // detectors when the width changes.
                    detectHorizontalDragGestures { change, _ -> onChange((change.position.x / width).coerceIn(0f, 1f)) }
                },
        )
        Box(
            Modifier
                .offset(x = maxWidth * value.coerceIn(0f, 1f) - 12.dp)
                .size(24.dp)
                .background(thumbColor, CircleShape)
                .border(2.dp, Color.White, CircleShape),
        )
    }
}
