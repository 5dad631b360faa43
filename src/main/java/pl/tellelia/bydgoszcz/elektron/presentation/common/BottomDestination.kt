/*
 * Bundles a route string and label with two vector icons, one for the selected state.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomDestination(
    val route: String,
    val label: String,
    val icon: ImageVector,
    val selectedIcon: ImageVector
)
