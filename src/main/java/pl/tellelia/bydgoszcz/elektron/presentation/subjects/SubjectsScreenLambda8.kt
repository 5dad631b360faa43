/*
 * Supplies the starting value of one editor state for a subject, either its name or its colour
 * ARGB, chosen by switchingField.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.subjects

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy

/** Creates the initial editor state for a subject: its name (0) or its colour (other values). */
class SubjectsScreenLambda8 : Function0<Any?> {
    val switchingField: Int

    val item: SubjectsViewModel.Item

    constructor(item: SubjectsViewModel.Item, switchingField: Int) {
        this.switchingField = switchingField
        this.item = item
    }

    override fun invoke(): Any {
        return when (this.switchingField) {
            0 -> {
                val item = this.item
                val name = item.style.name
                // A blank name, such as one made only of spaces, falls back to the item's key;
                // neverEqualPolicy makes every write notify readers, even when the new value is
                // equal.
                mutableStateOf<Any?>(name.ifBlank { item.key }, neverEqualPolicy())
            }
            else -> mutableStateOf<Any?>(this.item.style.colorArgb, neverEqualPolicy())
        }
    }
}
