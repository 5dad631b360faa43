package pl.tellelia.bydgoszcz.elektron.presentation.groups

/** Finishes or cancels the groups flow on [model], passing [function] along. */
class GroupsScreenAction(
    val model: GroupsViewModel,
    val function: Function0<Unit>,
    val classId: Int
) : Function0<Unit> {

    override fun invoke() {
        when (classId) {
            // Any classId other than 1 finishes, so unknown ids behave like 0 rather than
            // cancelling.
            0 -> model.finish(function)
            1 -> model.cancel(function)
            else -> model.finish(function)
        }
    }
}
