/*
 * Maps an integer selector to one of six composable bodies that run with a RowScope or
 * LazyItemScope receiver, so one class serves several small UI fragments. Each companion field
 * fixes one selector, and the ComposableSingletons objects in this package wrap those fields with
 * composableLambdaInstance and hold the results. When invoke is called, the receiver scope, the
 * composer and the change flags arrive untyped and go straight to invokeContent along with the
 * chosen body.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.announcements

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.OpenInNew
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.presentation.common.DelayedLoading
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent

/** Composable lambdas with a receiver scope used by the announcement screens, selected by [classId]. */
@Suppress("FunctionName")
internal class AnnouncementsScreenLambda1(private val classId: Int) :
    Function3<Any?, Any?, Any?, Any?> {
    /**
     * The receiver type given to invokeContent must match the scope that the call site supplies:
     * RowScope for selectors 0 to 3 and LazyItemScope for 4 and above, so each field has to be
     * used where that scope exists.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Any selector outside 0 to 4, negative ones included, falls to the else branch, and
        // instance5 with selector 5 is the field that reaches it.
        return when (classId) {
            // Selectors 0, 1 and 3 each emit a single Text; selector 0 backs lambda_1 of the
            // announcements screen singleton, and selector 1 backs lambda_1 of the article sheet
            // singleton.
            0 -> invokeContent<RowScope>(p1, p2, p3) {
                Text("Usuń wszystkie")
            }

            1 -> invokeContent<RowScope>(p1, p2, p3) {
                Text("Spróbuj ponownie")
            }

            2 -> invokeContent<RowScope>(p1, p2, p3) {
                // The RowScope receiver places the 18 dp icon, the 8 dp gap and the label side by
                // side; the icon has no content description, so the label is the only text.
                Icon(
                        imageVector = Icons.AutoMirrored.Rounded.OpenInNew,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                )
                Spacer(
                        modifier = Modifier.width(8.dp)
                )
                Text(
                        text = "Otwórz na stronie szkoły",
                        fontWeight = FontWeight.SemiBold,
                )
            }

            3 -> invokeContent<RowScope>(p1, p2, p3) {
                Text("Anuluj")
            }

            // animateItem is a LazyItemScope member, which is why this body needs that receiver
            // rather than RowScope.
            4 -> invokeContent<LazyItemScope>(p1, p2, p3) {
                Text(
                        text =
                                "Brak internetu - pokazuję tylko ogłoszenia zapisane do czytania offline.",
                        modifier =
                                Modifier
                                        .fillMaxWidth()
                                        .animateItem(),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            else -> invokeContent<LazyItemScope>(p1, p2, p3) {
                Box(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 48.dp),
                        contentAlignment = Alignment.Center,
                        content = { DelayedLoading(0L) { CircularProgressIndicator() } },
                )
            }
        }
    }

    /**
     * instance holds selector 0, and each instanceN holds selector N.
     */
    companion object {
        val instance: AnnouncementsScreenLambda1 = AnnouncementsScreenLambda1(0)

        val instance1: AnnouncementsScreenLambda1 = AnnouncementsScreenLambda1(1)

        val instance2: AnnouncementsScreenLambda1 = AnnouncementsScreenLambda1(2)

        val instance3: AnnouncementsScreenLambda1 = AnnouncementsScreenLambda1(3)

        val instance4: AnnouncementsScreenLambda1 = AnnouncementsScreenLambda1(4)

        val instance5: AnnouncementsScreenLambda1 = AnnouncementsScreenLambda1(5)
    }

}

/** Runs a composable lambda with the scope, composer and change flags handed in by the runtime. */
@Suppress("UNCHECKED_CAST")
private fun <S> invokeContent(
        scope: Any?,
        composer: Any?,
        changed: Any?,
        content: @Composable S.() -> Unit,
): Any? = content.asContent<Function3<Any?, Any?, Any?, Any?>>().invoke(scope, composer, changed)
