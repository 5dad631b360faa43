package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The changelog dialog's button label, shared by the settings' button class. */
object `ComposableSingletons$ChangelogDialogKt` {
    @JvmField
    val lambda_1: @Composable RowScope.() -> Unit = { Text(text = "OK") }
}
