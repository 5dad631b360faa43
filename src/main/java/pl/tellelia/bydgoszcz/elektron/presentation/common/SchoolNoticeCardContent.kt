/*
 * Renders the body of a school notice card inside a column: a heading row with an icon and title,
 * the notice text cut to a line limit, the notice's images, and a button that expands or collapses
 * the card. Two MutableState holders from the caller drive it. The text's layout callback writes
 * `$overflows` while collapsed, and the button flips `$expanded`. Both feed back into the padding,
 * the line limit, whether images show and whether the button shows. Tapping an image sends an
 * ACTION_VIEW intent with the image string parsed as a Uri.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Campaign
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolNotice

/**
 * Holds the inputs for Content. `$overflows` and `$expanded` are shared with the caller and
 * written here, so they must survive recomposition on the caller's side.
 */
internal class SchoolNoticeCardContent(
    private val `$compact`: Boolean,
    private val `$notice`: SchoolNotice,
    private val `$text`: String,
    private val `$overflows`: MutableState<Boolean>,
    private val `$expanded`: MutableState<Boolean>,
    private val `$onColor`: Color,
    private val `$title`: String,
    private val `$collapsedLines`: Int,
    private val `$context`: Context,
) {
    @Composable
    public fun ColumnScope.Content() {
        // Bottom padding drops to 2.dp under the same condition that shows the toggle button, so
        // the button sits close to the content. For example, blank text with two images, collapsed
        // and without overflow, gives 12 or 14 dp and no button. The modifier order puts
        // animateContentSize after padding, so it animates the size changes from expanding.
        Column(
            modifier = Modifier.padding(
                start = 16.dp,
                top = if (`$compact`) 12.dp else 14.dp,
                end = 16.dp,
                bottom = if (`$overflows`.value || isExpanded(`$expanded`) || !(`$notice`.images.isEmpty() || `$text`.isBlank())) 2.dp else if (`$compact`) 12.dp else 14.dp,
            ).animateContentSize(animationSpec = tween(durationMillis = 180, easing = FastOutSlowInEasing)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Rounded.Campaign,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = `$onColor`,
                )
                // Marked as a heading for accessibility services without merging the semantics of
                // its children.
                Text(
                    text = `$title`,
                    modifier = Modifier.semantics(
                        mergeDescendants = false,
                    ) { heading() },
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.SemiBold,
                    color = `$onColor`,
                )
            }
            // Blank text is never laid out, so the onTextLayout callback never runs and
            // `$overflows` keeps whatever value it already had.
            if (`$text`.isNotBlank()) {
                SelectionContainer {
                    // While collapsed, lines are capped at `$collapsedLines` and ended with an
                    // ellipsis. While expanded there is no cap.
                    Text(
                        text = `$text`,
                        modifier = Modifier.padding(top = 6.dp),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            lineBreak = LineBreak.Paragraph,
                        ),
                        color = `$onColor`,
                        maxLines = if (isExpanded(`$expanded`)) Int.MAX_VALUE else `$collapsedLines`,
                        overflow = TextOverflow.Ellipsis,
                        onTextLayout = { result ->
                            if (!isExpanded(`$expanded`)) {
                                // Written only while collapsed, so it records whether the capped
                                // layout cut text off. With unlimited lines, hasVisualOverflow
                                // would report false.
                                `$overflows`.value = result.hasVisualOverflow
                            }
                        },
                    )
                }
            }
            // Images show when the card is expanded, or always when the text is blank. For
            // example, blank text with three images shows all three and no toggle button.
            if (`$notice`.images.isNotEmpty() && (isExpanded(`$expanded`) || `$text`.isBlank())) {
                for (image in `$notice`.images) {
                    // The remember keys are the context and the image string, so each image keeps
                    // its own click lambda across recompositions.
                    AsyncImage(
                        model = image,
                        contentDescription = "Obrazek z informacji szkoły. Otwórz w pełnym rozmiarze",
                        modifier = Modifier.padding(top = 8.dp).fillMaxWidth(1.0f)
                            .clip(shape = RoundedCornerShape(8.dp)).clickable(
                                onClick = remember(`$context`, image) {
                                    {
                                        `$context`.startActivity(
                                            Intent(Intent.ACTION_VIEW, Uri.parse(image)),
                                        )
                                    }
                                },
                            ),
                        contentScale = ContentScale.FillWidth,
                    )
                }
            }
            // The toggle is needed when the text is cut off or images are hidden behind it
            if (`$overflows`.value || !(`$notice`.images.isEmpty() || `$text`.isBlank()) || isExpanded(`$expanded`)) {
                // The lambda reads `$expanded`.value when clicked, so keying it only on the state
                // object still toggles from the current value.
                TextButton(
                    onClick = remember(`$expanded`) {
                        { `$expanded`.value = !`$expanded`.value }
                    },
                    modifier = Modifier.align(Alignment.End),
                    content = {
                        Text(if (isExpanded(`$expanded`)) "Zwiń" else "Pokaż więcej")
                    },
                )
            }
        }
    }
}
