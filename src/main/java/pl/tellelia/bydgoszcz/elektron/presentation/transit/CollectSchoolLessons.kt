/*
 * Stores each emitted lesson list on the view model, then recomputes the commute.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import pl.tellelia.bydgoszcz.elektron.data.repository.TransitSchoolDay

internal suspend fun collectSchoolLessons(source: TransitSchoolDay, viewModel: TransitViewModel) {
    source.lessons.collect(TransitViewModelCollector(viewModel, 1))
}
