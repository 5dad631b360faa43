/*
 * Picks the screen for a pager page by looking up its route in currentDestinations and renders it.
 * Dashboard shortcuts first push their argument into a view model and then call goTo with the
 * target route. Settings asks for the groups or subjects dialogs by setting caller-owned flags
 * rather than opening them itself.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.navigation

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionEntry
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsScreen
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.common.BottomDestination
import pl.tellelia.bydgoszcz.elektron.presentation.dashboard.DashboardScreen
import pl.tellelia.bydgoszcz.elektron.presentation.settings.SettingsScreen
import pl.tellelia.bydgoszcz.elektron.presentation.substitutions.SubstitutionsScreen
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.TimetableScreen
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.TimetableViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitScreen
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel

/** SCREEN: renders the top-level screen of the destination shown on the given pager page. */
@Composable
fun PageDestinationContent(
  page: Int,
  timetableViewModel: TimetableViewModel,
  goTo: (String) -> Unit,
  announcementsViewModel: AnnouncementsViewModel,
  transitViewModel: TransitViewModel,
  pagerState: PagerState,
  openLesson: (SubstitutionEntry) -> Unit,
  showGroups: MutableState<Boolean>,
  showSubjects: MutableState<Boolean>,
  currentDestinations: MutableState<List<BottomDestination>>
) {
  // getOrNull turns an index past the end of the list into null, which falls through to the empty
  // else branch and renders nothing.
  val destination = currentDestinations.value.getOrNull(page)?.route
  when (destination) {
    "dashboard" -> {
        // The selected day and the focused article are stored before navigating, so the target
        // screen finds them already set when it becomes the current page.
        DashboardScreen(
          { day ->
            timetableViewModel.selectDay(day)
            goTo("timetable")
          },
          { goTo("substitutions") },
          { goTo("transit") },
          { id ->
            announcementsViewModel.setFocusArticle(id)
            goTo("announcements")
          },
          transitViewModel
        )
    }

    "timetable" -> {
        // Uses the same settled-page test as LocalScreenVisible but ignores overlayOpen, so this
        // flag stays true while an overlay covers the timetable.
        TimetableScreen(pagerState.settledPage == page)
    }

    "substitutions" -> {
        SubstitutionsScreen(openLesson)
    }

    "announcements" -> {
        AnnouncementsScreen()
    }

    "transit" -> {
        TransitScreen(transitViewModel)
    }

    "settings" -> {
        // Setting showGroups or showSubjects to true is the only effect here; whoever owns those
        // states decides what to show.
        SettingsScreen(
          onOpenGroups = { showGroups.value = true },
          onOpenSubjects = { showSubjects.value = true },
          onOpenDebugLog = null,
          transitViewModel = transitViewModel
        )
    }

    else -> {
    }
  }
}
