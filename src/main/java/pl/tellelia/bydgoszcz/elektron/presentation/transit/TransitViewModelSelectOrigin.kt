package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

import pl.tellelia.bydgoszcz.elektron.data.repository.TransitPreferencesRepository
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination

/**
 * Hilt supplies the repository; every setter below only forwards its argument to it, so any checks
 * on the values belong to the repository.
 */
@HiltViewModel
class TransitViewModel @Inject constructor(
    private val preferencesRepository: TransitPreferencesRepository,
) : ViewModel() {

    fun selectOrigin(origin: TransitDestination) {
        // Each write runs in viewModelScope, so it is cancelled if the ViewModel is cleared first,
        // and separate calls give no ordering guarantee between them.
        viewModelScope.launch {
            preferencesRepository.selectOrigin(origin)
        }
    }

    fun setAllowTransfers(allow: Boolean) {
        viewModelScope.launch {
            preferencesRepository.setAllowTransfers(allow)
        }
    }

    /**
     * The order list is passed through as given, with no check for empty or duplicate routes.
     */
    fun setNavigationOrder(order: List<String>) {
        viewModelScope.launch {
            preferencesRepository.setNavigationOrder(order)
        }
    }

    fun setShowOnDashboard(show: Boolean) {
        viewModelScope.launch {
            preferencesRepository.setShowOnDashboard(show)
        }
    }

    fun setTabVisible(route: String, visible: Boolean) {
        viewModelScope.launch {
            preferencesRepository.setTabVisible(route, visible)
        }
    }

}
