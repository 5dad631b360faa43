/*
 * Implements the three-argument composable bodies, which receive a scope value besides the
 * composer and flags, and picks one of ten pieces of content by id. Most branches are single Text
 * items, some tinted with the theme's error or muted colours, and one is a small progress row.
 * Every branch except the loading row checks the changed flags before drawing. The companion
 * exposes each id as a named instance.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent

/**
 * Ids 0 to 8 have explicit cases; 9 and any other value draw the recent header.
 */
internal class ComposableSingletonsTransitUiLambda4(
  private val classId: Int,
) : (Any?, Composer, Int) -> Unit {
  override fun invoke(scope: Any?, composer: Composer, changed: Int): Unit = when(this.classId) {
    0 ->{
							// Here the mask is 0b10001: content is skipped only if bit 4 of
							// changed is set, bit 0 is clear and the composer is skipping. For
							// example, changed = 16 skips, while 17 or 0 runs the content.
							if ((changed and 0b10001) == 0b10000 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Text(
        text = "Szkoła - najbliższe przystanki",
      )
								}
							}
						}
    1 ->{
							if ((changed and 0b10001) == 0b10000 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Text(
        text = "Wybierz ten przystanek",
      )
								}
							}
						}
    // Drawn in colorScheme.error with the default text style; branch 4 shares that colour but uses
    // bodySmall.
    2 ->{
							if ((changed and 0b10001) == 0b10000 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Text(
        text = "Nie udało się odczytać ustawień Przejazdów.",
        color = MaterialTheme.colorScheme.error,
      )
								}
							}
						}
    // A muted onSurfaceVariant hint in bodyMedium, set apart from the error texts around it only
    // by colour and style.
    3 ->{
							if ((changed and 0b10001) == 0b10000 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Text(
        text = "Wybierz swój przystanek (np. przy domu). Rano pokażę dojazd do szkoły, po lekcjach powrót.",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
      )
								}
							}
						}
    4 ->{
							if ((changed and 0b10001) == 0b10000 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Text(
        text = "Nie udało się sprawdzić części stanowisk. Lista może być niepełna; odśwież wyniki, aby ponowić.",
        color = MaterialTheme.colorScheme.error,
        style = MaterialTheme.typography.bodySmall,
      )
								}
							}
						}
    // A label in labelLarge with the muted onSurfaceVariant colour.
    5 ->{
							if ((changed and 0b10001) == 0b10000 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Text(
        text = "Pokaż wcześniejsze",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelLarge,
      )
								}
							}
						}
    6 ->{
								// AnimatedVisibility content: rendered without a skip check
								invokeContent(composer, 0) {
								// A 16 dp spinner with a 2 dp stroke, centred vertically and
								// followed by an 8 dp gap; the row draws no text itself.
								Row(
        verticalAlignment = Alignment.CenterVertically,
      ) {
        CircularProgressIndicator(
          modifier = Modifier.size(16.dp),
          strokeWidth = 2.dp,
        )
        Spacer(modifier = Modifier.width(8.dp))
      }
								}
						}
    7 ->{
							if ((changed and 0b10001) == 0b10000 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Text(
        text = "Wpisz dokładniejszą nazwę, aby zawęzić listę.",
        style = MaterialTheme.typography.bodySmall,
      )
								}
							}
						}
    // Id 8 is the retry label, even though retryButton is declared before narrowHint in the
    // companion below.
    8 ->{
							if ((changed and 0b10001) == 0b10000 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Text(
        text = "Spróbuj ponownie",
      )
								}
							}
						}
    else ->{
							if ((changed and 0b10001) == 0b10000 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Text(
        text = "Ostatnie",
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.titleSmall,
      )
								}
							}
						}
  }

  /**
   * Ids are not in declaration order (8 comes before 7), so match each field to its branch by
   * number, not by position.
   */
  companion object {
    internal val schoolStopsTitle = ComposableSingletonsTransitUiLambda4(0)

    internal val chooseStopButton = ComposableSingletonsTransitUiLambda4(1)

    /** Błąd odczytu ustawień. */
    internal val loadErrorItem = ComposableSingletonsTransitUiLambda4(2)

    internal val chooseStopHint = ComposableSingletonsTransitUiLambda4(3)

    /** Część stanowisk się nie sprawdziła; lista może być niepełna. */
    internal val checkErrorItem = ComposableSingletonsTransitUiLambda4(4)

    internal val showEarlierButton = ComposableSingletonsTransitUiLambda4(5)

    internal val loadingIndicatorRow = ComposableSingletonsTransitUiLambda4(6)

    internal val retryButton = ComposableSingletonsTransitUiLambda4(8)

    /**
     * Typed as the function type rather than the class; this is the id 7 narrowing hint.
     */
    internal val narrowHint: (Any?, Composer, Int) -> Unit = ComposableSingletonsTransitUiLambda4(7)

    /**
     * Id 9 has no case of its own and is drawn by the else branch.
     */
    internal val recentHeader = ComposableSingletonsTransitUiLambda4(9)
  }
}
