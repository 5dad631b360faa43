/*
 * Supplies the three lookups that viewModels needs from the activity. classId 0 gives the default
 * factory, 1 gives the ViewModelStore, and any other value gives the default creation extras.
 */
package pl.tellelia.bydgoszcz.elektron

import kotlin.jvm.internal.Lambda

class `ElektronActivity$special$$inlined$viewModels$default$1`(
    private val activity: ElektronActivity,
    private val classId: Int,
) : Function0<Any?>, Lambda<Any?>(
    0
) {
    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                return activity.defaultViewModelProviderFactory
            }

            1 -> {
                return activity.viewModelStore
            }

            else -> {
                return activity.defaultViewModelCreationExtras
            }
        }
    }
}
