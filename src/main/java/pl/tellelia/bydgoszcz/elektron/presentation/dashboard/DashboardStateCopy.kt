/*
 * Returns a copy of a Core with one map replaced: colors for classId 0, labels for any other id.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

// Wyodrębnione z pl.tellelia.bydgoszcz.elektron.presentation.dashboard.DashboardViewModel.
private class DashboardStateCopy(
    private val classId: Int,
) {
    suspend operator fun invoke(core: DashboardViewModel.Core, map: Map<*, *>): DashboardViewModel.Core {
        return when (classId) {
            0 -> core.copy(colors = map as Map<String, Long>)
            else -> core.copy(labels = map as Map<String, String>)
        }
    }
}
