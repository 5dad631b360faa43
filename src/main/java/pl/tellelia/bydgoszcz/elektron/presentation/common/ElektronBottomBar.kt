package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.DirectionsBus
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.SwapHoriz
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.Campaign
import androidx.compose.material.icons.rounded.DirectionsBus
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.SwapHoriz
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarDefaults
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.widget.WidgetDataLoaderCallback

/** Saves the dragged order of the bar; read through a State so a drag sees the latest one. */
typealias CommitCallback = () -> Unit

/** Every top-level destination in the default order. */
val bottomDestinations: List<BottomDestination> = listOf(
    BottomDestination("dashboard", "Strona główna", Icons.Outlined.Home, Icons.Rounded.Home),
    BottomDestination("timetable", "Plan lekcji", Icons.Outlined.CalendarMonth, Icons.Rounded.CalendarMonth),
    BottomDestination("substitutions", "Zastępstwa", Icons.Outlined.SwapHoriz, Icons.Rounded.SwapHoriz),
    BottomDestination("announcements", "Ogłoszenia", Icons.Outlined.Campaign, Icons.Rounded.Campaign),
    BottomDestination("transit", "Przejazdy", Icons.Outlined.DirectionsBus, Icons.Rounded.DirectionsBus),
    BottomDestination("settings", "Ustawienia", Icons.Outlined.Settings, Icons.Rounded.Settings),
)

/**
 * The destinations in the saved [order]; routes the order does not name keep their default place
 * after it. Transit is left out while its tab is switched off.
 */
fun bottomDestinationsForTransit(order: List<String>, transitVisible: Boolean): List<BottomDestination> {
    // Saved routes with no destination are dropped, and repeats are kept once. The order
    // [settings, timetable, settings] gives settings and timetable, then dashboard, substitutions,
    // announcements and transit.
    val byRoute = bottomDestinations.associateBy { it.route }
    val ordered = order.mapNotNull { byRoute[it] }.distinct() + bottomDestinations.filter { it.route !in order }
    // Transit is filtered after ordering, so its saved place is kept for when the tab is switched
    // on again.
    return ordered.filter { transitVisible || it.route != "transit" }
}

/** Long-press drag on the bar: the four gesture handlers share one drag session. */
internal suspend fun PointerInputScope.handleBottomBarDrag(
    barWidth: Float,
    rtl: Boolean,
    halfSlotWidth: Float,
    pending: State<Boolean>,
    preview: MutableState<List<String>>,
    dragged: MutableState<String?>,
    dragStartOrder: MutableState<List<String>>,
    dragCenter: MutableFloatState,
    latestCommit: State<CommitCallback>,
    latestRoutes: State<List<String>>,
) = ElektronBottomBarDragGestures(
    barWidth, rtl, halfSlotWidth, pending, preview, dragged, dragStartOrder, dragCenter, latestCommit, latestRoutes,
).invoke(this)

/** Ends a drag: a changed order is committed, then the tab is let go. */
internal class ElektronBottomBarDragEnd(
    private val dragged: MutableState<String?>,
    private val order: State<List<String>>,
    private val dragStartOrder: State<List<String>>,
    private val latestCommit: State<CommitCallback>,
) : () -> Unit {
    override fun invoke() {
        // A tab put back where the drag began saves nothing. The tab is let go whether or not a
        // commit ran.
        if (dragged.value != null && order.value != dragStartOrder.value) latestCommit.value()
        dragged.value = null
    }
}

/** A cancelled drag lets the tab go and puts the preview back to the saved order. */
internal class ElektronBottomBarDragCancel(
    private val dragged: MutableState<String?>,
    private val latestRoutes: State<List<String>>,
    private val order: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        dragged.value = null
        // Nothing is committed; the preview returns to the routes from the latest composition.
        order.value = latestRoutes.value
    }
}

/**
 * The bottom navigation bar. A tap navigates; a long press lifts a tab, which can then be dragged to
 * another slot. The new order is handed to [onReorder], which reports whether it was saved; until
 * then the bar shows the dragged order and takes no new drag.
 */
@Composable
fun ElektronBottomBar(
    currentRoute: String?,
    onNavigate: (String) -> Unit,
    destinations: List<BottomDestination>,
    onReorder: (List<String>, (Boolean) -> Unit) -> Unit,
) {
    val density = LocalDensity.current
    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    // A new list is built on every composition. LaunchedEffect compares it by content, so the
    // effect restarts only when the routes or their order change.
    val routes = ArrayList(destinations.map { it.route })
    // Callbacks made once read the routes through this state, so they always see the latest ones.
    val latestRoutes = rememberUpdatedState<List<String>>(routes)
    // These are remembered from the first composition only; later routes do not reset them here.
    val preview = remember { mutableStateOf<List<String>>(routes) }
    val pending = remember { mutableStateOf(false) }
    val dragged = remember { mutableStateOf<String?>(null) }
    val dragStartOrder = remember { mutableStateOf<List<String>>(routes) }
    val dragCenter = remember { mutableFloatStateOf(0f) }
    // The new order shows at once and no new drag starts until onReorder reports back.
    val onReorderState = remember { mutableStateOf(onReorder) }
    // Updated on every composition so the callback created once below calls the newest onReorder.
    onReorderState.value = onReorder
    val reorderCallback = remember { WidgetDataLoaderCallback(3, onReorderState, preview, pending, latestRoutes) }
    val reorder = rememberUpdatedState<(List<String>) -> Unit> { order -> reorderCallback(order) }
    // Reads preview when called, so a commit saves the order shown at the end of the drag.
    val latestCommit = rememberUpdatedState<CommitCallback> { reorder.value(preview.value) }
    LaunchedEffect(routes) { ElektronBottomBarPreviewEffect(routes, dragged, pending, preview).invoke(this) }
    Surface(color = MaterialTheme.colorScheme.surfaceContainer) {
        // The 84dp height is the content above the system navigation inset; the padding adds the
        // inset on top.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .windowInsetsPadding(NavigationBarDefaults.windowInsets)
                .height(84.dp),
        ) {
            with(
                BottomBarBoxContent(
                    destinations, density, routes, rtl, latestCommit, latestRoutes, preview, pending, dragged,
                    dragStartOrder, dragCenter, currentRoute.orEmpty(), onNavigate, 16f, reorder,
                ),
            ) { Content() }
        }
    }
}
