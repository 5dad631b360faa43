/*
 * Wraps the update installer in a ViewModel so screens can read its update state.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.lifecycle.ViewModel
import pl.tellelia.bydgoszcz.elektron.data.update.NoUpdateInstaller

/**
 * Udostępnia stan aktualizacji z [installer].
 */
class UpdateViewModel(val installer: NoUpdateInstaller) : ViewModel() {

    /**
     * Read once from installer.state when the ViewModel is constructed.
     */
    val state = installer.state
}
