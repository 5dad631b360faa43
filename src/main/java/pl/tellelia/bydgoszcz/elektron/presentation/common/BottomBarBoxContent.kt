/*
 * Draws a bottom navigation bar whose tabs sit side by side, each an icon in a circle with a label
 * below it, and can be dragged to reorder. The constructor receives shared state holders, such as
 * the preview order, the dragged route, the drag center and the pending flag. The pointer handler
 * on the whole bar gets these holders and can write them, while each recomposition reads them to
 * place the tabs. Tabs slide to their slots with a spring, and a dragged tab follows the pointer.
 * Clicks navigate only when no drag or pending change is active.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.zIndex
import pl.tellelia.bydgoszcz.elektron.domain.model.NavigationOrder

internal class BottomBarBoxContent(
    private val destinations: List<BottomDestination>,
    private val density: Density,
    private val routes: ArrayList<String>,
    private val rtl: Boolean,
    private val latestCommit: State<CommitCallback>,
    private val latestRoutes: State<List<String>>,
    private val preview: MutableState<List<String>>,
    private val pending: MutableState<Boolean>,
    private val dragged: MutableState<String?>,
    private val dragStartOrder: MutableState<List<String>>,
    private val dragCenter: MutableFloatState,
    private val currentRoute: String,
    private val onNavigate: (String) -> Unit,
    private val labelHeight: Float,
    private val reorder: State<(List<String>) -> Unit>,
) {
    @Composable
    fun BoxWithConstraintsScope.Content() {
        // The bar width comes in two units: constraints give pixels for the drag handler and slot
        // maths, and maxWidth gives dp for the tab widths.
        val barWidth = constraints.maxWidth.toFloat()
        val barWidthDp = maxWidth.value
        // For example, a 360dp bar with 4 destinations at density 2 gives tabWidth 90dp, barWidth
        // 720px and halfTab 90px.
        val tabWidth = barWidthDp / destinations.size
        val halfTab = barWidth / destinations.size / 2
        val destinationsByRoute = destinations.associateBy { it.route }

        // All labels measured together so they share one consistent font size
        // (shrunk to fit the widest label, but to no less than 75%).
        val baseStyle = MaterialTheme.typography.labelSmall
        val measurer = rememberTextMeasurer()
        val labels = destinations.map { if (it.route == "dashboard") "Start" else it.label }
        // The 8dp taken off matches the 4dp horizontal padding on each side of the label box
        // below.
        val availableLabelWidthPx = with(density) { (tabWidth - 8).dp.toPx() }
        val labelStyle = remember(labels, availableLabelWidthPx, baseStyle, density) {
            // With no labels the widest width is 0, so the ratio stays 1.
            val naturalMaxPx = labels.maxOfOrNull { measurer.measure(it, baseStyle).size.width } ?: 0
            // For example, 80px available and a 100px widest label give 0.8. A 200px widest label
            // would give 0.4, which is raised to 0.75, so the ellipsis may cut it.
            val ratio = if (naturalMaxPx > 0 && naturalMaxPx > availableLabelWidthPx) {
                (availableLabelWidthPx / naturalMaxPx).coerceAtLeast(0.75f)
            } else {
                1f
            }
            // When the ratio is 1, the theme style is reused as is and not copied.
            if (ratio != 1f) {
                baseStyle.copy(
                    fontSize = baseStyle.fontSize.scaleBy(ratio),
                    letterSpacing = baseStyle.letterSpacing.scaleBy(ratio),
                )
            } else {
                baseStyle
            }
        }

        // The drag preview is used only when it holds exactly the committed routes. If a
        // destination was added or removed, the committed order is used instead.
        val effectiveRoutes = preview.value.takeIf { it.toSet() == routes.toSet() } ?: routes
        // Used as a key for pointerInput, so the gesture handler restarts when the route set, bar
        // width or layout direction changes.
        val draggableSlotByRoute = destinations.map { it.route }.toSet()
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(draggableSlotByRoute, barWidth, rtl) {
                    // The handler gets state holders, not values, so its writes to the preview,
                    // dragged route and drag center recompose this content.
                    handleBottomBarDrag(
                        barWidth = barWidth,
                        rtl = rtl,
                        halfSlotWidth = halfTab,
                        pending = pending,
                        preview = preview,
                        dragged = dragged,
                        dragStartOrder = dragStartOrder,
                        dragCenter = dragCenter,
                        latestCommit = latestCommit,
                        latestRoutes = latestRoutes,
                    )
                },
        ) {
            // The screenSlot index counts every entry of effectiveRoutes. A route with no matching
            // destination draws nothing, but it still uses up a slot.
            effectiveRoutes.forEachIndexed { screenSlot, routeName ->
                val dest = destinationsByRoute[routeName] ?: return@forEachIndexed
                // Keying by route keeps each tab's remembered animations and interaction source
                // with its route when the order changes. Without the key, state would follow list
                // position, and tabs would jump instead of sliding.
                key(routeName) {
                    val isDragged = dragged.value == routeName
                    val isSelected = currentRoute == routeName
                    val targetOffset = if (isDragged) {
                        // Centers the tab under the pointer. For example, a drag center of 300px
                        // with halfTab 90px puts the tab's left edge at 210px.
                        dragCenter.floatValue - halfTab
                    } else {
                        NavigationOrder.slotLeft(screenSlot, barWidth, effectiveRoutes.size, rtl)
                    }
                    // Snap keeps the animated value equal to the pointer position during a drag.
                    // When the drag ends, the spring starts from where the tab was dropped.
                    val tabOffset by animateFloatAsState(
                        targetValue = targetOffset,
                        animationSpec = if (isDragged) {
                            snap()
                        } else {
                            spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMedium)
                        },
                        label = "tabPosition",
                    )
                    // The dragged tab grows to 112% so it looks lifted, and it eases back to
                    // normal size when released.
                    val tabScale by animateFloatAsState(
                        targetValue = if (isDragged) 1.12f else 1f,
                        label = "tabLift",
                    )
                    // The interaction source is shared: the clickable column draws no indication,
                    // and the icon circle draws it. So the ripple shows only inside the circle,
                    // yet the whole tab height accepts taps.
                    val indicationInteractionSource = remember { MutableInteractionSource() }
                    val tabTint = if (isSelected) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    }
                    val label = if (routeName == "dashboard") "Start" else dest.label
                    // The z-index puts a dragged tab above its neighbours. Clicks are turned off
                    // while any tab is dragged or a change is pending, so a drag never also
                    // navigates.
                    Column(
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .width(tabWidth.dp)
                            .fillMaxHeight()
                            .zIndex(if (isDragged) 1f else 0f)
                            // A dragged tab follows the pointer directly instead of the animation.
                            .graphicsLayer { translationX = if (isDragged) targetOffset else tabOffset }
                            .clickable(
                                interactionSource = indicationInteractionSource,
                                indication = null,
                                enabled = dragged.value == null && !pending.value,
                                role = Role.Tab,
                                onClick = { onNavigate(routeName) },
                            )
                            .semantics(
                                mergeDescendants = true,
                                properties = ElektronBottomBarSemantics(isSelected, dest, screenSlot, effectiveRoutes, pending, routeName, reorder, latestRoutes),
                            )
                            .padding(vertical = 8.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The dragged tab gets the selected container color even when it is not
                        // the current route.
                        val containerColor = if (isSelected || isDragged) {
                            MaterialTheme.colorScheme.secondaryContainer
                        } else {
                            MaterialTheme.colorScheme.surfaceContainer
                        }
                        Box(
                            modifier = Modifier
                                .size(minOf(48.dp, tabWidth.dp))
                                .graphicsLayer {
                                    scaleX = tabScale
                                    scaleY = tabScale
                                }
                                .shadow(if (isDragged) 4.dp else 0.dp, CircleShape)
                                .clip(CircleShape)
                                .background(containerColor, RectangleShape)
                                .indication(indicationInteractionSource, LocalIndication.current),
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(
                                imageVector = if (isSelected) dest.selectedIcon else dest.icon,
                                contentDescription = null,
                                modifier = Modifier.size(24.dp),
                                tint = tabTint,
                            )
                        }
                        Spacer(Modifier.height(4.dp))
                        // A fixed label height keeps the icons of all tabs on one line, whatever
                        // the text metrics.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(labelHeight.dp)
                                .padding(horizontal = 4.dp),
                            contentAlignment = Alignment.TopCenter,
                        ) {
                            // Kept to one line, with an ellipsis when a label is still too wide
                            // after the 75% floor.
                            Text(
                                label,
                                style = labelStyle,
                                color = tabTint,
                                textAlign = TextAlign.Center,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = false,
                                maxLines = 1,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Unspecified sizes, such as a theme style with no letter spacing, are returned unchanged
     * rather than multiplied.
     */
    private fun TextUnit.scaleBy(ratio: Float) =
        if (isUnspecified) this else this * ratio
}
