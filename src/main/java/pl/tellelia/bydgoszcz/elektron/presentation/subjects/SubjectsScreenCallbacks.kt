/*
 * Holds two shared states and acts either as the content builder of the subjects LazyColumn or as
 * a text-layout callback, chosen by switchingField. As a list builder it adds one item that
 * renders SubjectsScreenLambda2's grouped section from the same two states.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.subjects

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.TextLayoutResult
import pl.tellelia.bydgoszcz.elektron.presentation.common.isExpanded

/** Builds the subjects list (0) or tracks whether a notice text overflows (1). */
class SubjectsScreenCallbacks : Function1<Any?, Unit> {
    val switchingField: Int

    val first: MutableState<Any?>

    val second: MutableState<Any?>

    constructor(first: MutableState<Any?>, second: MutableState<Any?>, switchingField: Int) {
        this.switchingField = switchingField
        this.first = first
        this.second = second
    }

    override fun invoke(param0: Any?) {
        when (this.switchingField) {
            0 -> {
                // The whole subject list becomes a single lazy item, so all rows are composed
                // together inside one section rather than lazily one by one.
                val content = param0 as LazyListScope
                val itemContent = SubjectsScreenLambda2(this.first, this.second, 2)
                content.item(content = composableLambdaInstance(-1572125593, true, itemContent).asContent<@Composable LazyItemScope.() -> Unit>())
            }
            else -> {
                val result = param0 as TextLayoutResult
                @Suppress("UNCHECKED_CAST")
                if (!isExpanded(this.first as MutableState<Boolean>)) {
                    val hasOverflow = result.hasVisualOverflow
                    this.second.value = hasOverflow
                }
            }
        }
    }
}
