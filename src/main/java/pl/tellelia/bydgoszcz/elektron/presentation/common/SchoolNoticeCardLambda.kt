/*
 * Bundles the arguments of one SchoolNoticeCard call into an object, so that Content can run that
 * call later as a composable, passing every stored value on in constructor order.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolNotice

internal class SchoolNoticeCardLambda(
    private val `$notice`: SchoolNotice,
    private val `$collapsedLines`: Int,
    private val `$text`: String,
    private val `$modifier`: Modifier,
    private val `$compact`: Boolean,
    private val `$title`: String,
) {
    @Composable
    public fun Content() {
        SchoolNoticeCard(`$notice`, `$collapsedLines`, `$text`, `$modifier`, `$compact`, `$title`)
    }
}
