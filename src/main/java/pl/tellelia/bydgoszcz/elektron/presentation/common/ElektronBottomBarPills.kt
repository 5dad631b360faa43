package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.NavigationBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Bottom navigation bar content. Builds one pill per destination in [routes] and animates each
 * to its layout slot. `preview` is the drag's overlay order (null when idle); a dragged pill
 * follows the drag centre, then `pending` (the committed order) takes over while it settles.
 * The layout mirrors for RTL.
 */
class ElektronBottomBarContent(
  private val barHeight: Dp,
  private val destinations: List<ElektronDestination>,
  private val density: Density,
  private val routes: ArrayList<String>,
  private val rtl: Boolean,
  private val latestCommit: MutableState<String?>,
  private val latestRoutes: MutableState<List<String>>,
  private val preview: MutableState<List<String>?>,
  private val pending: MutableState<String?>,
  private val dragged: MutableState<String?>,
  private val dragStartOrder: MutableState<List<String>?>,
  private val dragCenter: MutableFloatState,
  private val currentRoute: String?,
  private val onNavigate: (String) -> Unit,
  private val labelHeight: Float,
) {
  @Composable
  operator fun invoke() {
    // The height applies inside the inset padding, so the bar takes barHeight plus the system
    // navigation inset.
    BoxWithConstraints(
      modifier = Modifier
        .fillMaxWidth()
        .windowInsetsPadding(NavigationBarDefaults.windowInsets)
        .height(barHeight),
    ) {
      // Each destination's slot follows the preview while dragging / the commit order once
      // the new order lands, so the pills animate to their new `x`.
      val previewOrder = preview.value
      // layoutOrder only departs from routes during a drag (preview, or latestRoutes once pending
      // is set) or after a commit (latestRoutes); with neither, routes itself is used.
      val layoutOrder = dragged.value?.let {
        // A drag with neither a preview nor a pending route falls through to the idle choice
        // below.
        previewOrder ?: pending.value?.let { p -> latestRoutes.value }
      } ?: latestCommit.value?.let { p -> latestRoutes.value } ?: routes
      // slotWidth assumes routes is non-empty; every pill gets an equal share, so four routes on a
      // 400dp bar give 100dp slots.
      val slotWidth = maxWidth / routes.size
      // Pixel width of one slot; a 100dp slot at density 2.7 is 270px, as in the example below.
      val slotPx = with(density) { slotWidth.toPx() }
      val rtlRight = with(density) { maxWidth.toPx() }
      // Quadratic ease-out: progress 0.5 maps to 0.75, so the motion starts fast and slows towards
      // the end.
      val EaseOutQuad = Easing { f -> f * (2f - f) }
      val dragIs = TabColors.TabDragIs
      val dragDs = TabColors.TabDragDs
      // Iterating routes.indices means layoutOrder must be at least as long as routes, or indexing
      // it throws.
      for (order in routes.indices) {
        val route = layoutOrder[order]
        // A route with no matching destination is skipped, leaving its slot empty.
        val destination = destinations.find { it.route == route }
          ?: continue
        val selected = route == currentRoute
        // The slot is where the pill was read in layoutOrder, the order shown in the row.
        val layoutIndex = order
        // jiggling holds from the long press onward; isDragging also needs a preview order.
        val jiggling = dragged.value == route
        val justLanded = pending.value == route
        val isDragging = jiggling && previewOrder != null
        // While dragging, the active pill leaves the row and fades out, so neighbours can take
        // its place.
        val alpha by animateFloatAsState(
          targetValue = if (isDragging) 0f else 1f,
          animationSpec = tween(dragIs),
          label = "tabAlpha",
        )
        // In the RTL row the leftmost rendered slot is the last destination — flipping just
        // this slot index mirrors the whole layout.
        val slotIndex = if (rtl) routes.lastIndex - layoutIndex else layoutIndex
        // Slot centre in pixels: with slotPx = 270, slot index 2 sits at 2 * 270 + 135 = 675.
        val slotCenter = slotIndex * slotPx + slotPx / 2f
        // The pill's resting home is its slot's centre, straight from the order shown in the row.
        val centerValue = slotCenter
        // Settling onto a freshly committed order, or still dragging.
        val committing = pending.value != null || isDragging
        // page animates for every pill but is read only for a just-landed pill during a commit.
        val page by animateFloatAsState(
          targetValue = centerValue,
          animationSpec = when {
            // A pill that has just landed springs onto its slot while a commit is in progress;
            // every other change uses a tween with the quadratic ease-out.
            justLanded && committing -> spring(dampingRatio = 0.8f, stiffness = 300f) // quick snap onto the slot
            else -> tween(dragDs, delayMillis = 0, easing = EaseOutQuad)
          },
          label = "tabSlot",
        )
        // Offsets are relative to the slot centre. For example, dragCenter 400 with slotCenter 675
        // moves the dragged pill by -275px.
        Box(
          modifier = Modifier
            .graphicsLayer(
              translationX = when {
                // The dragged pill is offset so its centre sits at dragCenter, ignoring the slot
                // animation; only a just-landed pill follows page, and all others rest at
                // slotCenter.
                dragged.value == route -> dragCenter.floatValue - slotCenter
                // The offset shrinks to zero as page springs to slotCenter; page 500 against
                // slotCenter 675 gives -175px.
                justLanded && committing -> page - slotCenter
                else -> 0f
              },
              translationY = 0f,
              alpha = alpha,
            )
            .semantics(mergeDescendants = true) {},
        ) {
          // labelHeight is in pixels and is turned into dp for the label. topCorner gets the full
          // bar width back in dp.
          TabLabel(
            destination = destination,
            labelId = stringResource(destination.label),
            isRouteActive = selected,
            color = TabColors.SqueezedTabPillHeight,
            topCorner = with(density) { rtlRight.toDp() },
            bottomCorner = barHeight,
            sideInset = 0.dp,
            labelHeightDp = with(density) { labelHeight.toDp() },
            isDragging = isDragging,
            usesMaterialYou = TabsDrag(
              destinationRoute = route,
              drag = dragged,
              state = pending,
              drag_started_arc = dragCenter.floatValue,
              drag_started_index = dragStartOrder,
              total = routes.size,
              current = slotWidth,
              animation = onNavigate,
              label = labelHeight,
            ).findClosestPoint(EaseOutQuad, selected),
          )
        }
      }
    }
  }
}
