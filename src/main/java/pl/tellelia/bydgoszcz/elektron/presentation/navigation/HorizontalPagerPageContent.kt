/*
 * Wraps one pager page so that its screen can tell whether it is the page the user is actually
 * looking at, then delegates rendering to PageDestinationContent.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.navigation

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionEntry
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.common.BottomDestination
import pl.tellelia.bydgoszcz.elektron.presentation.common.LocalScreenVisible
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.TimetableViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel

/** SCREEN: provides page-visibility state and renders the top-level screen of the page. */
@Composable
fun HorizontalPagerPageContent(
  page: Int,
  pagerState: PagerState,
  overlayOpen: Boolean,
  timetableViewModel: TimetableViewModel,
  goTo: (String) -> Unit,
  announcementsViewModel: AnnouncementsViewModel,
  transitViewModel: TransitViewModel,
  openLesson: (SubstitutionEntry) -> Unit,
  showGroups: MutableState<Boolean>,
  showSubjects: MutableState<Boolean>,
  currentDestinations: MutableState<List<BottomDestination>>
) {
  // settledPage changes only after scrolling stops. During a swipe, the page that was settled
  // keeps reporting true and the incoming page reports false until it settles. Pre-composed
  // neighbours, and every page while an overlay is open, report false.
  CompositionLocalProvider(LocalScreenVisible provides (pagerState.settledPage == page && !overlayOpen)) {
    PageDestinationContent(
      page,
      timetableViewModel,
      goTo,
      announcementsViewModel,
      transitViewModel,
      pagerState,
      openLesson,
      showGroups,
      showSubjects,
      currentDestinations
    )
  }
}
