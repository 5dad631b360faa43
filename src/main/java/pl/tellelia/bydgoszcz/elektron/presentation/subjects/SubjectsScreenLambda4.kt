/*
 * Saves a subject's edit. Called with the new name and an optional colour, it calls model.save
 * with the captured item's key and a callback built from the captured state.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.subjects

import androidx.compose.runtime.MutableState
import pl.tellelia.bydgoszcz.elektron.presentation.settings.SettingsToggleAction as SettingsPagesLambda4

/** Saves the edited name and colour of a subject. */
class SubjectsScreenLambda4 : Function2<String, Long?, Unit> {
    val model: SubjectsViewModel

    val item: SubjectsViewModel.Item

    val state: MutableState<Any?>

    constructor(model: SubjectsViewModel, item: SubjectsViewModel.Item, state: MutableState<Any?>) {
        this.model = model
        this.item = item
        this.state = state
    }

    /**
     * A null colour is passed to save unchanged.
     */
    override fun invoke(param0: String, param1: Long?) {
        val key = this.item.key
        val lambda = SettingsPagesLambda4(this.state, 23)
        this.model.save(key, param0, param1, lambda)
    }
}
