package pl.tellelia.bydgoszcz.elektron.domain.usecase

import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator

/** Choosing the class: the screens that pick one change it through [coordinator]. */
class ClassSelection(val coordinator: SyncCoordinator)
