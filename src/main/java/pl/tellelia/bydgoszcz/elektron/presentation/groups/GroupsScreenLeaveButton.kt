/*
 * Supplies the top bar's navigation slot. When the pass is not skipped, it shows an IconButton
 * that calls leave, unless asSetupStep is true. In that case nothing is emitted.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.groups

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent

/** Top bar navigation button; hidden while the screen is shown as a setup step. */
class GroupsScreenLeaveButton(
    val asSetupStep: Boolean,
    val leave: () -> Unit,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // The body is skipped only when the low two bits of changed equal 2 and the composer
        // reports it is skipping.
        if ((changed and 0x3 != 0x2 || !composer.skipping)) {
            if (!asSetupStep) invokeContent(composer, changed) {
                IconButton(
                    leave,
                    content = lambda_5 as @Composable () -> Unit,
                )
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
