package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import kotlin.Unit

/**
 * Content lambda for the next-lesson badge; mins is shown as given, and onContainer is passed
 * straight to Text as the text color.
 */
class NextLessonLabel(val mins: Long, val onContainer: Long) :
    (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as Composer
        // Recomposition is skipped only when the change bits show no input changed and the
        // composer is skipping.
        if (((p2 as Number).toInt() and 0x3) == 0x2 && (composer as ComposerImpl).skipping) {
            (p1 as? ComposerImpl)?.skipToGroupEnd()
            return
        }
        // For example, mins = 5 gives "Za 5 min"; a zero or negative value is printed unchanged.
        val info = "Za $mins min"
        val modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp)
        val labelLarge = ((composer as ComposerImpl).consume(TypographyKt.LocalTypography) as Typography).labelLarge
        TextKt.Text__4IGK_g(info, modifier, onContainer, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
            null, labelLarge, composer, 48, 0, 65528)
        return Unit
    }
}
