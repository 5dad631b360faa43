/*
 * Callback for ElektronActivity: classId 0 clears the pending deep link, and every other id marks
 * the changelog as seen.
 */
package pl.tellelia.bydgoszcz.elektron

class ElektronActivityDeepLinkLambda(
    private val activity: ElektronActivity,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() =
        when (classId) {
            0 -> {
                activity.pendingDeepLink.value = null
            }
            else -> activity.appViewModel.markChangelogSeen()
        }
}
