/*
 * Defines four fixed Polish button labels as composable lambdas for a Row scope, each rendering
 * one Text, so buttons can take them as content.
 */
package pl.tellelia.bydgoszcz.elektron.crash

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val emailButtonContent: @Composable RowScope.() -> Unit =
    { Text("Zgłoś przez e-mail") }

val githubButtonContent: @Composable RowScope.() -> Unit =
    { Text("Zgłoś na GitHubie") }

val copyLogsButtonContent: @Composable RowScope.() -> Unit =
    { Text("Kopiuj logi") }

val closeButtonContent: @Composable RowScope.() -> Unit =
    { Text("Zamknij") }
