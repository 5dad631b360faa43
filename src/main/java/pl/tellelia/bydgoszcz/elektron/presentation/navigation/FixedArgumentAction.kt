/*
 * Turns a number into a call with a fixed argument, so one class can serve as many no-argument
 * actions. Kinds 2 and 8 pass true, 3 and 7 pass false, 9 to 19 pass settings pages, and 1, 4, 20,
 * 21 and any other number pass null.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.navigation

import pl.tellelia.bydgoszcz.elektron.presentation.settings.SettingsPage

/** Calls [callback] with a fixed argument chosen by [kind]. */
class FixedArgumentAction(
    private val kind: Int,
    private val callback: (Any?) -> Unit
) : () -> Unit {
    override fun invoke() {
        // The argument depends only on kind, so repeated calls repeat it: kind 0 passes
        // "dashboard" every time.
        when (kind) {
            0 -> callback("dashboard")
            1 -> callback(null)
            2 -> callback(true)
            3 -> callback(false)
            4 -> callback(null)
            5 -> callback("substitutions")
            6 -> callback("transit")
            7 -> callback(false)
            8 -> callback(true)
            9 -> callback(SettingsPage.NOTIFICATIONS)
            10 -> callback(SettingsPage.HOME)
            11 -> callback(SettingsPage.LOOK)
            12 -> callback(SettingsPage.PLAN)
            13 -> callback(SettingsPage.TRANSIT)
            14 -> callback(SettingsPage.BAR)
            15 -> callback(SettingsPage.WIDGETS)
            16 -> callback(SettingsPage.BACKGROUND)
            17 -> callback(SettingsPage.DATA)
            18 -> callback(SettingsPage.ABOUT)
            19 -> callback(SettingsPage.DEV)
            20 -> callback(null)
            21 -> callback(null)
            else -> callback(null)
        }
    }
}
