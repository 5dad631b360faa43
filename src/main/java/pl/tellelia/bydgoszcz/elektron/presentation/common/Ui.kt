/*
 * Gives the screens shared Material 3 building blocks, so cards and grouped sections use the same
 * surfaceContainerHigh colour and section headings carry heading semantics. GroupedSection puts a
 * SectionTitle and an optional subtitle above a card. ElektronCard adds 16 dp of inner padding,
 * which grouped cards leave to their rows. The modifiers at the end add a click without ripple and
 * hand revealWhen's flag to RevealWhenBlock.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** A card on the surface colour; clickable when [onClick] is given. */
@Composable
fun ElektronCard(
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Computed once so the clickable and the static card share one colour; only the Card overload
    // differs between the two branches.
    val colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh)
    // A non-null onClick selects the Card overload that makes the whole card a click target with
    // its own ripple and click semantics. With null, the card takes no clicks.
    if (onClick != null) {
        Card(onClick = onClick, modifier = modifier.fillMaxWidth(), colors = colors) {
            Column(Modifier.padding(16.dp), content = content)
        }
    } else {
        Card(modifier = modifier.fillMaxWidth(), colors = colors) {
            Column(Modifier.padding(16.dp), content = content)
        }
    }
}

/** A section heading with an optional leading icon. */
@Composable
fun SectionTitle(title: String, icon: ImageVector?, modifier: Modifier = Modifier) {
    // mergeDescendants together with heading makes accessibility services treat the icon and the
    // text as one heading node. The icon's null contentDescription keeps it from being read aloud.
    Row(
        modifier = modifier.semantics(mergeDescendants = true) { heading() },
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null icon only the text is placed, and spacedBy adds no 8 dp gap, since it spaces
        // only between children.
        if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = MaterialTheme.colorScheme.primary)
        }
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
    }
}

/** Rows grouped on one card, under an optional title and subtitle. */
@Composable
fun GroupedSection(
    title: String? = null,
    subtitle: String? = null,
    icon: ImageVector? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(Modifier.fillMaxWidth()) {
        // A null title or subtitle is skipped entirely. The 4 dp start inset indents both slightly
        // from the card's left edge.
        if (title != null) SectionTitle(title, icon, Modifier.padding(start = 4.dp, bottom = 4.dp))
        if (subtitle != null) {
            Text(
                subtitle,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(start = 4.dp, bottom = 8.dp),
            )
        }
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh),
        ) {
            // No padding here, unlike ElektronCard, so rows reach the card edges and each row sets
            // its own spacing.
            Column(content = content)
        }
    }
}

/** Large collapsing title bar of a top-level screen, with an optional navigation icon. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LargeTitleBar(
    title: String,
    scrollBehavior: TopAppBarScrollBehavior,
    navigationIcon: @Composable () -> Unit = {},
) {
    // Both container colours are the background colour, so the bar keeps the same colour when
    // content scrolls beneath it; collapsing follows scrollBehavior.
    LargeTopAppBar(
        title = { Text(title, fontWeight = FontWeight.Bold) },
        navigationIcon = navigationIcon,
        scrollBehavior = scrollBehavior,
        colors = TopAppBarDefaults.largeTopAppBarColors(
            containerColor = MaterialTheme.colorScheme.background,
            scrolledContainerColor = MaterialTheme.colorScheme.background,
        ),
    )
}

/** A click target without ripple, for text that acts as a button. */
@Composable
fun Modifier.pressable(onClick: () -> Unit): Modifier =
    clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClick)

/** Whether a collapsible card is expanded. */
fun isExpanded(expanded: MutableState<Boolean>): Boolean = expanded.value

/** Fades the content in once [ready] is true. */
@Composable
fun Modifier.revealWhen(ready: Boolean): Modifier = RevealWhenBlock(0, ready).invoke(this) as Modifier
