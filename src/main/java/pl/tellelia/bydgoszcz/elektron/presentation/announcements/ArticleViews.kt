package pl.tellelia.bydgoszcz.elektron.presentation.announcements

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import pl.tellelia.bydgoszcz.elektron.data.remote.http.ServerOverride
import pl.tellelia.bydgoszcz.elektron.presentation.common.SafeUrls

/** The views of the article blocks ([ArticleBlocks]). */
object ArticleBlockViews {

    /** A paragraph or heading; a link calls [onLinkClick] with its address. */
    @Composable
    fun TextBlock(block: ArticleBlocks.Text, onLinkClick: (String) -> Unit) {
        val linkColor = MaterialTheme.colorScheme.primary
        val text = remember(block, linkColor) {
            buildAnnotatedString {
                for (span in block.spans) {
                    val url = span.url
                    if (url == null) {
                        append(span.text)
                    } else {
                        withLink(LinkAnnotation.Clickable(url, null) { onLinkClick(url) }) {
                            pushStyle(SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline))
                            append(span.text)
                            pop()
                        }
                    }
                }
            }
        }
        val style = when (block.heading) {
            0 -> MaterialTheme.typography.bodyLarge
            1, 2 -> MaterialTheme.typography.titleLarge
            else -> MaterialTheme.typography.titleMedium
        }
        Text(
            text,
            modifier = Modifier.padding(start = (16 * (block.depth - 1).coerceAtLeast(0)).dp),
            style = style,
            fontWeight = if (block.heading > 0) FontWeight.Bold else null,
        )
    }

    /** A paragraph whose links open in the browser. */
    @Composable
    fun TextBlock(block: ArticleBlocks.Text, context: Context) {
        val onLinkClick = remember(context) { AnnouncementArticleSheetContextLambda(context, 1) }
        TextBlock(block, onLinkClick)
    }

    /** The pictures of one gallery; a tap calls [open] with the picture. */
    @Composable
    fun GalleryBlock(images: List<ArticleBlocks.Image>, open: (Any?) -> Unit) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            for (image in images) {
                val onClick = remember(open, image) { { open(image) } }
                ArticleImage(image, image.caption, images.size > 2, Modifier.fillMaxWidth(), onClick)
            }
        }
    }

    /** A table, scrolled sideways when wide; its links are listed below it. */
    @Composable
    fun TableBlock(block: ArticleBlocks.Table, onLink: (String) -> Unit) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Column(
                Modifier
                    .horizontalScroll(rememberScrollState())
                    .clip(RoundedCornerShape(8.dp))
                    .background(MaterialTheme.colorScheme.surfaceContainerHigh),
            ) {
                block.rows.forEachIndexed { index, row ->
                    Row {
                        for (cell in row) {
                            Text(
                                cell,
                                modifier = Modifier.widthIn(min = 72.dp, max = 220.dp).padding(8.dp),
                                style = MaterialTheme.typography.bodyMedium,
                                fontWeight = if (index == 0) FontWeight.SemiBold else null,
                            )
                        }
                    }
                }
            }
            for (link in block.links) {
                Text(
                    link.text.ifBlank { link.url.orEmpty() },
                    modifier = Modifier.clickable { link.url?.let(onLink) },
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyMedium,
                    textDecoration = TextDecoration.Underline,
                )
            }
        }
    }

    /** One picture, loaded with coil, with its [caption]; [compact] keeps it lower. */
    @Composable
    fun ArticleImage(
        block: ArticleBlocks.Image,
        caption: String?,
        compact: Boolean,
        modifier: Modifier,
        onOpenLink: () -> Unit,
    ) {
        Column(modifier, verticalArrangement = Arrangement.spacedBy(4.dp)) {
            AsyncImage(
                model = ServerOverride.rewrite(block.url),
                contentDescription = caption,
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = if (compact) 220.dp else 420.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(onClick = onOpenLink),
            )
            if (caption != null) {
                Text(caption, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/** Opens a link of an article in the browser. */
class AnnouncementArticleSheetContextLambda(private val context: Context, private val classId: Int) : (String) -> Unit {
    override fun invoke(url: String) {
        openUrl(context, url)
    }
}

fun openUrl(context: Context, url: String) {
    SafeUrls.open(context, url)
}

@Composable
internal fun dismissIcon() {
    (`ComposableSingletons$ArticleViewsKt`.lambda_1 as @Composable () -> Unit)()
}

@Composable
internal fun openIcon() {
    (`ComposableSingletons$ArticleViewsKt`.lambda_2 as @Composable () -> Unit)()
}

/** The full-screen viewer of an article's pictures, opened at [start]. */
@Composable
fun ArticleImageViewer(images: List<ArticleBlocks.Image>, start: Int, onDismiss: () -> Unit) {
    val context = LocalContext.current
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        val pager = rememberPagerState(start.coerceIn(0, (images.size - 1).coerceAtLeast(0))) { images.size }
        val zoomed = remember { mutableStateOf(false) }
        // A page change leaves the zoom of the page left behind.
        LaunchedEffect(pager.currentPage) { resetArticleImageZoom(zoomed) }
        ArticleImageViewerContent(pager, images, zoomed, onDismiss, context)
    }
}

/** One picture of the viewer: pinch and double-tap zoom, panned while zoomed. */
@Composable
fun ZoomableImage(image: ArticleBlocks.Image, onZoom: (Boolean) -> Unit) {
    val scale = remember { mutableFloatStateOf(1f) }
    val offset = remember { mutableStateOf(Offset.Zero) }
    val boxSize = remember { mutableStateOf(IntSize.Zero) }
    Box(
        Modifier
            .fillMaxSize()
            .onSizeChanged { boxSize.value = it }
            .pointerInput(image) { zoomableImageGestures(offset, boxSize, scale, onZoom) }
            .pointerInput(image) { zoomableImageTapGestures(boxSize, offset, scale, onZoom) },
        contentAlignment = Alignment.Center,
    ) {
        AsyncImage(
            model = ServerOverride.rewrite(image.full),
            contentDescription = image.caption,
            contentScale = ContentScale.Fit,
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    scaleX = scale.floatValue
                    scaleY = scale.floatValue
                    translationX = offset.value.x
                    translationY = offset.value.y
                },
        )
    }
}

/**
 * Sets the zoom to [newScale] (1x to 5x) and the pan to [newOffset], kept so the picture still
 * covers the box; tells [onZoom] whether the picture is now zoomed in.
 */
fun zoomableImageUpdate(
    onZoom: (Boolean) -> Unit,
    scale: MutableFloatState,
    box: MutableState<IntSize>,
    offset: MutableState<*>,
    newScale: Float,
    newOffset: Offset,
) {
    val clamped = newScale.coerceIn(1f, 5f)
    val maxX = box.value.width * (clamped - 1f) / 2f
    val maxY = box.value.height * (clamped - 1f) / 2f
    val wasZoomed = scale.floatValue > 1f
    scale.floatValue = clamped
    @Suppress("UNCHECKED_CAST")
    (offset as MutableState<Offset>).value =
        if (clamped == 1f) Offset.Zero else Offset(newOffset.x.coerceIn(-maxX, maxX), newOffset.y.coerceIn(-maxY, maxY))
    if (wasZoomed != clamped > 1f) onZoom(clamped > 1f)
}
