/*
 * Wraps one onClick lambda; invoke calls it whatever classId holds.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.groups

class GroupsScreenDismissAction(
    private val onClick: () -> Unit,
    private val classId: Int
) : () -> Unit {

    override fun invoke() = when (classId) {
        0 -> onClick()
        else -> onClick()
    }
}
