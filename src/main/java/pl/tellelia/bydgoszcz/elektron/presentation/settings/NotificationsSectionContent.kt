/*
 * Composable holder for the notification settings: five toggle flags, quiet hours and a callback
 * for each, plus one extra action. It keeps these values as given and, each time it is invoked
 * inside composition, passes them all to NotificationsSection. It does not change or check any of
 * them, so the values shown always come from whoever built the instance.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.runtime.Composable
import pl.tellelia.bydgoszcz.elektron.domain.model.QuietHours

internal class NotificationsSectionContent(
    private val firstEnabled: Boolean,
    private val secondEnabled: Boolean,
    private val quietHours: QuietHours,
    private val onFirstChange: (Boolean) -> Unit,
    private val onSecondChange: (Boolean) -> Unit,
    private val onQuietHoursChange: (QuietHours) -> Unit,
    private val thirdEnabled: Boolean,
    private val onThirdChange: (Boolean) -> Unit,
    private val onAction: () -> Unit,
    private val fourthEnabled: Boolean,
    private val onFourthChange: (Boolean) -> Unit,
    private val fifthEnabled: Boolean,
    private val onFifthChange: (Boolean) -> Unit
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        // The arguments are positional, so they must stay in NotificationsSection's parameter
        // order. Swapping two Booleans or two (Boolean) -> Unit callbacks would still compile but
        // would connect the wrong toggle.
        NotificationsSection(
            firstEnabled, secondEnabled, quietHours, onFirstChange, onSecondChange, onQuietHoursChange,
            thirdEnabled, onThirdChange, onAction, fourthEnabled, onFourthChange, fifthEnabled, onFifthChange
        )
    }
}
