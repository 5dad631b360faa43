package pl.tellelia.bydgoszcz.elektron.presentation.navigation

/** Runs the page animation for [index]. */
internal suspend fun goToPage(
    animateTo: suspend (Int) -> Unit,
    index: Int,
) {
    // Any page change goes through the passed-in animation, so callers can supply animateToPage or
    // another animation.
    animateTo(index)
}
