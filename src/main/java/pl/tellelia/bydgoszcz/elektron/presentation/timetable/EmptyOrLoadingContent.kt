/*
 * Holds two loading flags and, when invoked inside composition, forwards them unchanged to
 * EmptyOrLoading.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.runtime.Composable

private class EmptyOrLoadingContent(
    private val loading: Boolean,
    private val loadMoreInProgress: Boolean,
) {
    @Composable
    operator fun invoke() {
        EmptyOrLoading(loading, loadMoreInProgress)
    }
}
