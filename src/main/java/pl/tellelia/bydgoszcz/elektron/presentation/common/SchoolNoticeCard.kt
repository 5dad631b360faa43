package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolNotice

/**
 * The school's notice of the day on a tertiary card: collapsed to [collapsedLines] lines, with a
 * toggle when the text is cut off or images wait behind it.
 */
@Composable
fun SchoolNoticeCard(
    notice: SchoolNotice,
    collapsedLines: Int = 4,
    text: String = notice.text,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    title: String = "Informacja szkoły",
) {
    // Reset whenever the notice or the text changes. It is not kept across configuration changes
    // and starts false again.
    val overflows = remember(notice, text) { mutableStateOf(false) }
    // Survives rotation and process restore; a different text starts collapsed again.
    val expanded = rememberSaveable(text) { mutableStateOf(false) }
    val onColor = MaterialTheme.colorScheme.onTertiaryContainer
    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.tertiaryContainer),
    ) {
        with(SchoolNoticeCardContent(compact, notice, text, overflows, expanded, onColor, title, collapsedLines, LocalContext.current)) {
            Content()
        }
    }
}
