/*
 * Sends the view back to the home list when the developer page is open but developer mode is off.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal suspend fun resetDevPage(page: MutableState<SettingsPage?>, devMode: State<Boolean>) {
    if (page.value == SettingsPage.DEV && !devMode.value) page.value = null
}
