/*
 * Returns a copy of a DashboardViewModel.Core with one Boolean flag replaced, the flag chosen by
 * classId.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

class CoreFlagSetter(classId: Int) : suspend (Any?, Any?) -> Any? {
    // Selects which Core flag this lambda writes
    val classId: Int = classId
    var flag: Boolean = false

    lateinit var core: DashboardViewModel.Core

    private fun bound(core: DashboardViewModel.Core, flag: Boolean): CoreFlagSetter {
        val response = CoreFlagSetter(classId)
        response.core = core
        response.flag = flag
        return response
    }

    /**
     * Binds state and value to a fresh instance, so this instance's lateinit core stays unset; a
     * non-Core state or non-Boolean value makes the cast throw ClassCastException.
     */
    override suspend fun invoke(state: Any?, value: Any?): Any? {
        return bound(state as DashboardViewModel.Core, value as Boolean).invokeSuspend(Result.success(Unit))
    }

    fun invokeSuspend(result: Result<Any?>): Any? {
        // Example: classId 2 with flag true sets isPeriodMenuExpanded; any classId outside 0 to 4
        // sets isGroupsLoading.
        return when (classId) {
            0 -> core.copy(isTeachersLoading = flag)
            1 -> core.copy(isCompactLoading = flag)
            2 -> core.copy(isPeriodMenuExpanded = flag)
            3 -> core.copy(isHiddenLoading = flag)
            4 -> core.copy(isCanceledLoading = flag)
            else -> core.copy(isGroupsLoading = flag)
        }
    }
}
