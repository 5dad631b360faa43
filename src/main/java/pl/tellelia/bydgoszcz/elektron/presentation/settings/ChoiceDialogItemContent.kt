/*
 * Renders one announcement row of a lazy list as a function object that the list calls with its
 * item scope and the row's index. The index picks an entry of items, which is cast to
 * Announcement. Tapping the card asks the view model to focus that article, and the trailing
 * button toggles the entry's favourite state through the same model.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import java.time.format.DateTimeFormatter
import pl.tellelia.bydgoszcz.elektron.ElektronActivityComposeBlocks
import pl.tellelia.bydgoszcz.elektron.data.remote.http.ServerOverride
import pl.tellelia.bydgoszcz.elektron.domain.model.Announcement
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.common.ElektronCard

/**
 * One row of a list of [items]: for [classId] 1 an announcement (cover, title, date by
 * [formatter], excerpt, bookmark), opening its article.
 */
class ChoiceDialogItemContent(
    private val items: List<*>,
    private val formatter: DateTimeFormatter,
    private val model: AnnouncementsViewModel,
    private val classId: Int,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry of items must be an Announcement; any other value at this index throws
        // ClassCastException here.
        val ann = items[index] as Announcement
        // Keyed on the model and the id, so the card keeps the same click lambda across
        // recompositions until the row shows a different announcement.
        val open = remember(model, ann.id) { { model.setFocusArticle(ann.id) } }
        // animateItem is a LazyItemScope extension, so with(scope) brings it in to animate this
        // row's placement in the list.
        ElektronCard(onClick = open, modifier = with(scope) { Modifier.animateItem() }) {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                // Without an image URL no cover is drawn and the text column takes the row's
                // start; a present URL goes through ServerOverride.rewrite before Coil loads it.
                ann.imageUrl?.let { url ->
                    AsyncImage(
                        model = ServerOverride.rewrite(url),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.size(72.dp).clip(RoundedCornerShape(8.dp)),
                    )
                }
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(ann.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                    Text(formatter.format(ann.publishedAt), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    // A null or blank excerpt adds no line; a long one is cut to three lines
                    // ending in an ellipsis.
                    ann.excerpt?.takeIf { it.isNotBlank() }?.let {
                        Text(it, style = MaterialTheme.typography.bodyMedium, maxLines = 3, overflow = TextOverflow.Ellipsis)
                    }
                }
                val colors = MaterialTheme.colorScheme
                IconButton(onClick = { model.toggleFavorite(ann) }) {
                    // The icon content is built once per announcement and colour-scheme pair, then
                    // invoked as the button's content.
                    remember(ann, colors) { ElektronActivityComposeBlocks(2, ann, colors) }()
                }
            }
        }
    }
}
