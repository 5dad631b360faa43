/*
 * Hosts the app's top-level destinations as pages of a horizontal pager and fades the whole pager
 * with a shared alpha animation. Each page is keyed by its destination route and rendered by
 * HorizontalPagerPageContent, which receives the same pager state, view models, navigation
 * callbacks and dialog flags passed in here. The caller owns pagerState, sectionAlpha and
 * currentDestinations. The pager's page count must not exceed the current destination list,
 * because the key lookup indexes that list directly.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.navigation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionEntry
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.common.BottomDestination
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.TimetableViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel

/** Scaffold body: a swipeable pager with one page per top-level destination. */
@Composable
fun ElektronNavHostLambda(
  innerPadding: PaddingValues,
  pagerState: PagerState,
  sectionAlpha: Animatable<Float, AnimationVector1D>,
  currentDestinations: MutableState<List<BottomDestination>>,
  overlayOpen: Boolean,
  timetableViewModel: TimetableViewModel,
  goTo: (String) -> Unit,
  announcementsViewModel: AnnouncementsViewModel,
  transitViewModel: TransitViewModel,
  openLesson: (SubstitutionEntry) -> Unit,
  showGroups: MutableState<Boolean>,
  showSubjects: MutableState<Boolean>
) {
  // A critically damped spring (ratio 1.0) settles on the target page without overshoot. The 0.2
  // positional threshold lets a slow drag past a fifth of a page snap to the neighbouring page
  // instead of back.
  val flingBehavior = PagerDefaults.flingBehavior(
    state = pagerState,
    snapAnimationSpec = spring(dampingRatio = 1.0F, stiffness = 1500.0F),
    snapPositionalThreshold = 0.2F
  )
  // Alpha is read inside the graphicsLayer block, so animating sectionAlpha only redraws the layer
  // instead of recomposing the pager. beyondViewportPageCount = 1 keeps one neighbour on each side
  // composed so a swipe shows ready content. Keying by route lets a page keep its state when the
  // destination list is reordered.
  HorizontalPager(
    state = pagerState,
    modifier = Modifier.fillMaxSize().padding(innerPadding).consumeWindowInsets(innerPadding).graphicsLayer { alpha = sectionAlpha.value },
    beyondViewportPageCount = 1,
    flingBehavior = flingBehavior,
    key = { index -> currentDestinations.value[index].route }
  ) { page ->
    HorizontalPagerPageContent(
      page,
      pagerState,
      overlayOpen,
      timetableViewModel,
      goTo,
      announcementsViewModel,
      transitViewModel,
      openLesson,
      showGroups,
      showSubjects,
      currentDestinations
    )
  }
}
