/*
 * Shows a full-screen black viewer where the images are swiped in a horizontal pager of
 * ZoomableImage pages, under a translucent top bar with a dismiss button, a page counter and a
 * button that opens the current image's url. The caller owns the pager state and the zoomed flag,
 * which each page writes back and which turns pager swiping off while an image is zoomed.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.announcements

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun ArticleImageViewerContent(
	pager: PagerState,
	images: List<ArticleBlocks.Image>,
	zoomed: MutableState<Boolean>,
	onDismiss: () -> Unit,
	context: Context,
) {
	Box(
		modifier = Modifier
			.fillMaxSize()
			.background(Color.Black),
		contentAlignment = Alignment.TopStart,
	) {

		// Only the visible page may set zoomed, so a neighbouring page the pager keeps composed
		// cannot overwrite the flag; keys are image urls, so urls must be unique in the list.
		HorizontalPager(
			state = pager,
			modifier = Modifier.fillMaxSize(),
			userScrollEnabled = !zoomed.value,
			key = { images[it].url },
		) { page ->
			ZoomableImage(images[page]) { nowZoomed ->
				if (page == pager.currentPage) zoomed.value = nowZoomed
			}
		}

		Row(
			modifier = Modifier
				.fillMaxWidth()
				.background(Color.Black.copy(alpha = 0.45f))
				.statusBarsPadding()
				.padding(horizontal = 4.dp, vertical = 4.dp),
			verticalAlignment = Alignment.CenterVertically,
		) {
			IconButton(onClick = onDismiss) { dismissIcon() }

			// The counter is 1-based and stays empty for one image: page index 2 of 5 reads "3 z
			// 5".
			Text(
				text = if (images.size > 1)
					"${pager.currentPage + 1} z ${images.size}"
				else "",
				modifier = Modifier.weight(1f),
				color = Color.White,
				style = MaterialTheme.typography.titleMedium,
			)

			IconButton(onClick = { openUrl(
				context,
				images[pager.currentPage].url
			) }) { openIcon() }
		}
	}
}
