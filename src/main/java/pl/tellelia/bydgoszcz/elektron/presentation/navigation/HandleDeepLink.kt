/*
 * Turns a pending deep link into navigation. A recognized link first hides the groups and subjects
 * overlays, then opens a specific lesson if one can be parsed, and otherwise jumps to the link's
 * pager route.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.navigation

import androidx.compose.runtime.MutableState
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonLinks
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonTarget
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.presentation.common.bottomDestinations

internal fun handleDeepLink(
    deepLink: String?,
    openLesson: (LessonTarget) -> Unit,
    goTo: (String) -> Unit,
    onDeepLinkConsumed: () -> Unit,
    showGroups: MutableState<Boolean>,
    showSubjects: MutableState<Boolean>
) {
    if (deepLink != null) {
        val route = routeForDeepLink(deepLink)
        if (route != null) {
            showGroups.value = false
            showSubjects.value = false
            // Parsing uses today's date from AppClock. A timetable link that gives no lesson
            // target still opens the timetable route through goTo.
            val lessonTarget = LessonLinks.parseDeepLink(deepLink, AppClock.today())
            if (lessonTarget != null) openLesson(lessonTarget) else goTo(route)
        }
        // This runs for unrecognized links too, so they are also marked consumed.
        onDeepLinkConsumed()
    }
}

/**
 * The pager route a link opens: a shortcut names the route itself, a lesson link opens the
 * timetable. Null for anything else.
 */
internal fun routeForDeepLink(deepLink: String): String? {
    if (deepLink in bottomDestinations.map { it.route }) return deepLink
    if (deepLink.startsWith("${LessonLinks.SCHEME}://${LessonLinks.ROUTE}")) return LessonLinks.ROUTE
    return null
}
