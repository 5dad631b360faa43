/*
 * Runs one system-settings, contact or external-link action, chosen by flag, when invoked as a
 * no-argument function with the given Context. Links go through SafeUrls.open. Settings screens go
 * through the shared helpers or through direct intents, and some of these fall back to another
 * screen when the first cannot start. Flags 1, 4 and 7, and any value outside 0 to 12, open
 * notification settings.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.layout.ColumnScope

import pl.tellelia.bydgoszcz.elektron.presentation.common.SafeUrls
import pl.tellelia.bydgoszcz.elektron.presentation.settings.openExactAlarmSettings
import pl.tellelia.bydgoszcz.elektron.presentation.settings.openNotificationSettings

/**
 * eLektron: akcje otwierające ustawienia systemowe, kontakt i linki zewnętrzne;
 * wariant wybiera [flag].
 */
internal class TransitMapContextAction(
    private val context: Context,
    private val flag: Int,
) : Function0<Unit> {
    /**
     * The column scope is ignored, and this form always builds the promoted-notifications action,
     * flag 5.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(scope: ColumnScope, context: Context) : this(context, 5)

    override fun invoke() { when (flag) {
        0 -> SafeUrls.open(context, "https://www.openstreetmap.org/copyright")
        1 -> openNotificationSettings(context)
        2 -> {
            // Otwiera pierwszy ekran ustawień, który system potrafi obsłużyć.
            for (intent in listOf(
                Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"),
                Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:${context.packageName}")),
            )) {
                // An exception from startActivity moves on to the next intent, and break stops
                // after the first screen that opens. If both intents fail, the exception is
                // swallowed and nothing is shown.
                try {
                    context.startActivity(intent.addFlags(268435456))
                    break
                } catch (_: Exception) {
                }
            }
        }
        3 -> SafeUrls.open(context, "https://dontkillmyapp.com/")
        4 -> openNotificationSettings(context)
        // runCatching turns any failure to open this package's promoted-notifications screen into
        // a fall-back to notification settings.
        5 -> runCatching {
            context.startActivity(
                Intent("android.settings.MANAGE_APP_PROMOTED_NOTIFICATIONS")
                    .putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                    .addFlags(268435456)
            )
        }.onFailure { openNotificationSettings(context) }
        6 -> openExactAlarmSettings(context)
        7 -> openNotificationSettings(context)
        8 -> openExactAlarmSettings(context)
        9 -> {
            // The recipient and subject are set both in the mailto URI and as extras, and the
            // subject is URI-encoded inside the URI.
            val intent = Intent("android.intent.action.SENDTO", Uri.parse("mailto:kontakt@mail.example?subject=${Uri.encode("eLektron")}"))
                .putExtra("android.intent.extra.EMAIL", arrayOf("kontakt@mail.example"))
                .putExtra("android.intent.extra.SUBJECT", "eLektron")
                .addFlags(268435456)
            // Only a missing mail handler falls back to the project page. Other exceptions from
            // startActivity propagate.
            try {
                context.startActivity(intent)
            } catch (_: ActivityNotFoundException) {
                SafeUrls.open(context, "https://code.example/elektron")
            }
        }
        10 -> SafeUrls.open(context, "https://code.example/elektron")
        11 -> SafeUrls.open(context, "https://code.example/elektron/blob/main/PRYWATNOSC.md")
        12 -> SafeUrls.open(context, "https://www.gnu.org/licenses/gpl-3.0.html")
        else -> openNotificationSettings(context)
    } }

}
