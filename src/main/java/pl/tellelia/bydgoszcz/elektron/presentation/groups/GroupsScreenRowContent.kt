/*
 * Stores the arguments of one of three row-style composables so that the call can be passed around
 * as a @Composable lambda. Each secondary constructor sets classId and puts its odd-typed argument
 * (action label, detail text or icon) into extra, which invoke casts back for its case. Because
 * extra is Any?, calling the primary constructor with a classId that does not match extra's type
 * throws ClassCastException when the row is composed.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.groups

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import pl.tellelia.bydgoszcz.elektron.presentation.settings.CategoryRow
import pl.tellelia.bydgoszcz.elektron.presentation.settings.ValueRow

class GroupsScreenRowContent(
    private val first: String,
    private val second: String,
    private val enabled: Boolean,
    private val extra: Any?,
    private val onClick: () -> Unit,
    private val classId: Int
) : @Composable () -> Unit {

    constructor(
        title: String,
        message: String,
        enabled: Boolean,
        actionLabel: String,
        onAction: () -> Unit
    ) : this(
        title,
        message,
        enabled,
        actionLabel,
        onAction,
        classId = 0
    )

    /**
     * Detail goes into extra ahead of enabled, and invoke restores the order label, value, detail,
     * enabled for ValueRow.
     */
    constructor(
        label: String,
        value: String,
        detail: String,
        enabled: Boolean,
        onClick: () -> Unit
    ) : this(
        label,
        value,
        enabled,
        detail,
        onClick,
        classId = 1
    )

    constructor(
        icon: ImageVector,
        title: String,
        subtitle: String,
        enabled: Boolean,
        onClick: () -> Unit
    ) : this(
        title,
        subtitle,
        enabled,
        icon,
        onClick,
        classId = 2
    )

    @Composable
    override fun invoke() = when (classId) {
        0 -> CenterMessage(
            first,
            second,
            enabled,
            extra as String,
            onClick
        )
        1 -> ValueRow(
            first,
            second,
            extra as String,
            enabled,
            onClick
        )
        else -> CategoryRow(
            extra as ImageVector,
            first,
            second,
            enabled,
            onClick
        )
    }
}
