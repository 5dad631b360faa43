package pl.tellelia.bydgoszcz.elektron.domain.model

/**
 * Transit settings: the home stop [destination], an optional [preferredOrigin] near school,
 * whether journeys may change lines, the dashboard card, the transit tab ([visible]), the hidden
 * bottom-bar tabs and their order, and the [recent] stops (most recent last).
 */
data class TransitPreferences(
    val destination: TransitDestination? = null,
    val preferredOrigin: TransitDestination? = null,
    val allowTransfers: Boolean = true,
    val showOnDashboard: Boolean = true,
    val visible: Boolean = true,
    val hiddenTabs: Set<String> = emptySet(),
    val navigationOrder: List<String> = emptyList(),
    val recent: List<TransitDestination> = emptyList(),
)
