/*
 * Shows the announcements screen and the article sheet. AnnouncementsScreen keeps the view model's
 * state in one remembered holder that the list builder reads, wraps the list in pull-to-refresh,
 * asks before clearing favourites through the confirmClear flag, and opens a modal sheet whenever
 * article is non-null. AnnouncementArticleSheet parses the stored body into blocks and shows the
 * title and date. While there are no blocks it shows a status (excerpt, spinner, or error with
 * retry), and it adds a note when a reload failed over stored blocks, a footer link, and an image
 * viewer driven by one index state.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.announcements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import pl.tellelia.bydgoszcz.elektron.domain.model.Announcement
import pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsScreenSlot
import pl.tellelia.bydgoszcz.elektron.presentation.settings.DataSectionContent
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.DayPageItemContent
import pl.tellelia.bydgoszcz.elektron.widget.WidgetDataLoaderCallback

/** "Ogłoszenia": the school's announcements; one opens in the article sheet. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnnouncementsScreen(viewModel: AnnouncementsViewModel = hiltViewModel()) {
    // The flow's value is copied into one remembered MutableState on every recomposition. The list
    // builder keeps that same object, so it reads the current state without being recreated.
    val stateFlow = viewModel.state.collectAsState()
    val state = remember { mutableStateOf(stateFlow.value) }
    state.value = stateFlow.value
    // This is saveable, so an open clear-favourites dialog stays open after the activity is
    // recreated.
    val confirmClear = rememberSaveable { mutableStateOf(false) }
    val article by viewModel.article.collectAsState()
    // The keys are the view model and the two remembered holders, so the builder is made again
    // only if one of those objects changes.
    val list = remember(viewModel, confirmClear, state) { WidgetDataLoaderCallback(1, state, viewModel, confirmClear, LIST_DATE) }
    Scaffold(
        topBar = { TopAppBar(title = { Text("Ogłoszenia", fontWeight = FontWeight.Bold) }) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = state.value.isRefreshing,
            onRefresh = viewModel::refresh,
            modifier = Modifier.fillMaxSize().padding(padding),
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Adds the list's items to this LazyColumn's scope through the builder.
                list.invoke(this)
            }
        }
    }
    // Dismissing closes the dialog, and confirming closes it before clearFavorites runs; the
    // dismiss slot gets confirmClear too.
    if (confirmClear.value) {
        AlertDialog(
            onDismissRequest = { confirmClear.value = false },
            title = `ComposableSingletons$AnnouncementsScreenKt`.lambda_3 as @Composable () -> Unit,
            text = `ComposableSingletons$AnnouncementsScreenKt`.lambda_4 as @Composable () -> Unit,
            confirmButton = {
                TextButton(
                    onClick = {
                        confirmClear.value = false
                        viewModel.clearFavorites()
                    },
                    content = `ComposableSingletons$AnnouncementsScreenKt`.lambda_1.asContent(),
                )
            },
            dismissButton = rememberComposableLambda(1331807635, true, GroupsScreenSlot(confirmClear, 1)).asContent(),
        )
    }
    // A non-null article opens the sheet fully expanded, and closeArticle is called when the sheet
    // or the article is dismissed.
    article?.let { ann ->
        val sheet = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        val context = LocalContext.current
        ModalBottomSheet(onDismissRequest = viewModel::closeArticle, sheetState = sheet) {
            // The retry reloads the same id with force = true, and the link opens ann.url with the
            // context read above.
            AnnouncementArticleSheet(
                ann,
                compact = false,
                body = ann.fullHtml,
                onBack = { viewModel.loadArticle(ann.id, force = true) },
                onDismiss = viewModel::closeArticle,
                onOpenLink = { openUrl(context, ann.url) },
                viewModel = viewModel,
            )
        }
    }
}

/** The list's date of an announcement, e.g. "5 marca 2024". */
private val LIST_DATE: DateTimeFormatter =
    DateTimeFormatter.ofPattern("d MMMM yyyy", Locale("pl", "PL")).withZone(ZoneId.systemDefault())

/** The list's offline note and loading spinner. */
object AnnouncementsScreenSingletons {
    // articleStatus also uses loadingItem as the article's spinner.
    val offlineItem: @Composable LazyItemScope.() -> Unit = `ComposableSingletons$AnnouncementsScreenKt`.lambda_7.asContent()
    val loadingItem: @Composable LazyItemScope.() -> Unit = `ComposableSingletons$AnnouncementsScreenKt`.lambda_9.asContent()
}

/** "Pokaż więcej" under the list: more stored announcements, then older ones from the archive. */
class AnnouncementsMoreContent(
    private val model: AnnouncementsViewModel,
    private val state: MutableState<AnnouncementsViewModel.State>,
    private val classId: Int,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // loadingMore is copied into a MutableState for DataSectionContent. The button is disabled
        // while it is true, so this button cannot start loadMore twice.
        val loading = model.loadingMore.collectAsState()
        val loadingState = remember { mutableStateOf(false) }
        loadingState.value = loading.value
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            OutlinedButton(onClick = model::loadMore, enabled = !loading.value) {
                // The button's content switches on loading: it uses the loading holder while more
                // are loading and the screen state otherwise.
                if (loading.value) DataSectionContent(loadingState, 13).invoke(this)
                else DataSectionContent(state, 3).invoke(this)
            }
        }
    }
}

/** "Otwórz na stronie szkoły" under an article. */
@Composable
fun ArticleFooter(onAction: () -> Unit) {
    // The button is full width, with its label taken from the article sheet's singletons.
    OutlinedButton(
        onClick = onAction,
        modifier = Modifier.fillMaxWidth(),
        content = `ComposableSingletons$AnnouncementArticleSheetKt`.lambda_2.asContent(),
    )
}

/**
 * The article of [ann]: its title, date and blocks parsed from [body] (the stored page), its
 * pictures opening in the viewer; a failed load offers a retry ([onBack] loads it again).
 */
@Composable
fun AnnouncementArticleSheet(
    ann: Announcement,
    compact: Boolean,
    body: String?,
    onBack: () -> Unit,
    onDismiss: () -> Unit,
    onOpenLink: () -> Unit,
    viewModel: AnnouncementsViewModel? = null,
) {
    val context = LocalContext.current
    val colors = MaterialTheme.colorScheme
    // The body is parsed again only when it or the URL changes, and a null body gives no blocks.
    val blocks = remember(body, ann.url) { body?.let { ArticleBlocks.parse(it, ann.url) }.orEmpty() }
    val images = remember(blocks) { ArticleBlocks.images(blocks) }
    // The index is keyed on the announcement id, so another article starts with the viewer closed
    // (-1). It is held as Any? and read back as Int below.
    val viewerIndex = remember(ann.id) { mutableStateOf<Any?>(-1) }
    // Without a view model the sheet uses a fresh ArticleState, so its status comes from defaults
    // only.
    val articleState = viewModel?.articleState?.collectAsState()?.value ?: AnnouncementsViewModel.ArticleState()
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 32.dp),
    ) {
        item(key = "title") {
            Text(ann.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Text(
                LIST_DATE.format(ann.publishedAt),
                modifier = Modifier.padding(top = 4.dp, bottom = 16.dp),
                style = MaterialTheme.typography.bodySmall,
                color = colors.onSurfaceVariant,
            )
        }
        // With no blocks (no body, or nothing parsed) the status items take the body's place.
        if (blocks.isEmpty()) {
            articleStatus(ann, articleState, onBack)
        }
        items(blocks.size) { index ->
            remember(blocks, images, context, colors) {
                DayPageItemContent(1, blocks, blocks, viewerIndex, images, context, colors)
            }.invoke(this, index)
        }
        // Blocks already shown together with an error mean a reload failed, so the stored article
        // stays and the error is shown under it.
        if (blocks.isNotEmpty() && articleState.error != null) {
            item(key = "stale") {
                Text(
                    articleState.error,
                    modifier = Modifier.padding(top = 12.dp),
                    style = MaterialTheme.typography.bodySmall,
                    color = colors.onSurfaceVariant,
                )
            }
        }
        // The footer comes last in every case, also when there are no blocks.
        item(key = "footer") {
            Box(Modifier.padding(top = 24.dp)) { ArticleFooter(onOpenLink) }
        }
    }
    // The viewer opens at the chosen index when there are images, and closing it resets the index
    // to -1.
    val start = viewerIndex.value as Int
    if (start >= 0 && images.isNotEmpty()) {
        ArticleImageViewer(images, start) { viewerIndex.value = -1 }
    }
}

/** While the article has no stored body: the excerpt with a spinner, or the error with a retry. */
private fun LazyListScope.articleStatus(ann: Announcement, state: AnnouncementsViewModel.ArticleState, onRetry: () -> Unit) {
    ann.excerpt?.takeIf { it.isNotBlank() }?.let { excerpt ->
        item(key = "excerpt") { Text(excerpt, style = MaterialTheme.typography.bodyLarge) }
    }
    // An error wins over loading: with both set, the error and retry show and no spinner does.
    // With neither set, only the excerpt remains, if there is one.
    if (state.error != null) {
        item(key = "error") {
            Text(state.error, modifier = Modifier.padding(top = 16.dp), color = MaterialTheme.colorScheme.error)
            TextButton(
                onClick = onRetry,
                content = `ComposableSingletons$AnnouncementArticleSheetKt`.lambda_1.asContent(),
            )
        }
    } else if (state.loading) {
        item(key = "loading", content = AnnouncementsScreenSingletons.loadingItem)
    }
}

/**
 * A composable lambda of the singletons above as the slot's function type. A cast with `as` checks
 * the arity the lambda names first (2), so lambdas with a receiver are handed on unchecked.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> Any.asContent(): T = this as T
