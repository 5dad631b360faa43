/*
 * Wraps every input of the settings home screen in one object so the screen can be started as a
 * plain composable call, with invoke passing all stored values straight on to SettingsHome.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.TopAppBarState
import androidx.compose.runtime.Composable
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitPreferences

class SettingsHomeContent(
    private val state: SettingsViewModel.State,
    private val preferences: TransitPreferences,
    private val devMode: Boolean,
    private val onNavigate: (String) -> Unit,
    private val onBack: () -> Unit,
    private val listState: LazyListState,
    private val topBarState: TopAppBarState,
    private val onOpen: (SettingsPage) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Arguments go by position, so this order must match SettingsHome's parameter order;
        // swapping two parameters of the same type, such as onBack and another lambda, would still
        // compile.
        SettingsHome(
            state,
            preferences,
            devMode,
            onNavigate,
            onBack,
            listState,
            topBarState,
            onOpen,
        )
    }
}
