/*
 * Holds four fixed lambdas for the settings screen. One is empty, and the others place AppIconRow
 * or BackgroundSection directly in a column or list item.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import pl.tellelia.bydgoszcz.elektron.presentation.common.GroupedSection

/**
 * Niezmienne lambdy composable, tworzone raz i współdzielone między rekompozycjami.
 */
object ComposableSingletonsSettingsScreenKt {
    /**
     * Emits nothing, so it can fill a required composable slot without drawing anything.
     */
    val lambda_1: @Composable () -> Unit = {}

    val lambda_2: @Composable ColumnScope.() -> Unit = { AppIconRow() }

    /**
     * Wraps AppIconRow in a GroupedSection titled with the app-icon caption, whereas lambda_2
     * places the same row bare in a column.
     */
    val lambda_3: @Composable LazyItemScope.() -> Unit = {
                    GroupedSection(title = "Ikona aplikacji") {
                        AppIconRow()
                    }
                }

    val lambda_4: @Composable LazyItemScope.() -> Unit = { BackgroundSection() }
}
