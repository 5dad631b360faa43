/*
 * Adds two segmented buttons to a single-choice row, one for each travel direction, and marks the
 * one equal to selected. The caller holds the selection: a click only reports the direction
 * through onSelect, and the highlight moves only when a new instance is composed with the new
 * selected value. The single enabled flag turns both buttons on or off together.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.School
import androidx.compose.material3.Icon
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDirection

class TransitDirectionButtons(
    private val selected: TransitDirection,
    private val onSelect: (TransitDirection) -> Unit,
    private val enabled: Boolean
) {
    @Composable
    operator fun invoke(scope: SingleChoiceSegmentedButtonRowScope) {
        // The list order sets each button's position. TO_SCHOOL at index 0 gets the leading
        // segment shape and FROM_SCHOOL at index 1 the trailing one, because itemShape gets count
        // 2.
        val options = listOf(
            TransitDirection.TO_SCHOOL to "Do szko\u0142y",
            TransitDirection.FROM_SCHOOL to "Ze szko\u0142y"
        )
        options.forEachIndexed { index, (direction, label) ->
            scope.SegmentedButton(
                selected = selected == direction,
                onClick = { onSelect(direction) },
                shape = SegmentedButtonDefaults.itemShape(index = index, count = options.size),
                enabled = enabled,
                icon = {
                    Icon(
                        imageVector = if (direction == TransitDirection.TO_SCHOOL) Icons.Outlined.School else Icons.Outlined.Home,
                        contentDescription = null
                    )
                },
                label = { Text(label) }
            )
        }
    }
}
