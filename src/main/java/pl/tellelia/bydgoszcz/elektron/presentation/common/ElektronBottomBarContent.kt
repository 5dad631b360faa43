/*
 * Holds the bar's route, navigation callback, destinations and reorder callback, and when invoked
 * in composition forwards them unchanged to ElektronBottomBar.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.runtime.Composable

internal class ElektronBottomBarContent(
    private val currentRoute: String?,
    private val onNavigate: (String) -> Unit,
    private val destinations: List<BottomDestination>,
    private val onReorder: (List<String>, (Boolean) -> Unit) -> Unit,
) {

    @Composable
    operator fun invoke() {
        ElektronBottomBar(
            currentRoute = currentRoute,
            onNavigate = onNavigate,
            destinations = destinations,
            onReorder = onReorder,
        )
    }
}
