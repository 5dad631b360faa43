package pl.tellelia.bydgoszcz.elektron.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle

/**
 * Shown when the class has no substitutions; centred, smaller secondary text.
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
