package pl.tellelia.bydgoszcz.elektron.presentation.navigation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/** Calls [ElektronNavHost] again when its restart scope is recomposed. */
class ElektronNavHostRecompose(
    private val first: String,
    private val action: () -> Unit,
    private val second: String,
    private val changed: Int,
    private val kind: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        when (kind) {
            // Both branches make the same call; setting bit 1 of the changed flags makes the
            // restarted call run in full instead of skipping.
            0 -> ElektronNavHost(first, action, second, composer, updateChangedFlags(changed or 1))
            else -> ElektronNavHost(first, action, second, composer, updateChangedFlags(changed or 1))
        }
    }
}
