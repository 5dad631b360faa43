/*
 * Fills a lazy list with the three blocks of the settings home screen, in a fixed order: class
 * card, main category rows, then the system section. Because it is a Function1 over LazyListScope,
 * an instance can be passed wherever LazyListScope.() -> Unit content is expected.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitPreferences

class SettingsHomeLazyContent(
    private val state: SettingsViewModel.State,
    private val onNavigate: (String) -> Unit,
    private val onBack: () -> Unit,
    private val onOpen: (SettingsPage) -> Unit,
    private val preferences: TransitPreferences,
    private val context: Context,
    private val devMode: Boolean,
) : Function1<LazyListScope, Unit> {
    /**
     * Each item gets a stable string key, so the lazy list keeps each block's state across
     * recompositions; the three keys must stay distinct, since Compose rejects duplicate keys in
     * one list.
     */
    override operator fun invoke(item: LazyListScope) {
        val key = "class"
        item.item(key) {
            ClassCard(state, onNavigate, onBack)
        }
        val key1 = "main"
        item.item(key1) {
            // classId 0 makes SettingsRowsLambda draw its rows inside a GroupedSection.
            SettingsRowsLambda(onOpen, state, preferences, 0).invoke()
        }
        val key2 = "system"
        item.item(key2) {
            // Item is called with the SettingsHomeSection as receiver, built fresh on each
            // composition of this item.
            with(SettingsHomeSection(context, onOpen, devMode)) { Item() }
        }
        return
    }
}
