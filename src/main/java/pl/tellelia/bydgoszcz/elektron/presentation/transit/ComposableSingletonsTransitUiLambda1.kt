/*
 * Implements the two-argument composable bodies behind the singleton wrappers. Each instance
 * carries an id, and invoke switches on that id to draw one icon or one label. Every branch first
 * checks the changed flags and the composer's skipping state, and either jumps to the group end or
 * hands its content to invokeContent. The school and minus icons are built here as vectors on
 * first use and kept in file-level caches for later compositions. The companion holds one instance
 * per id, and the ComposableSingletons objects read those instances.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent

/**
 * Null until the school branch first runs; after that, that branch reuses this vector instead of
 * rebuilding the path.
 */
private var cachedSchool: ImageVector? = null

/**
 * The same lazy cache, holding the minus icon drawn by branch 3.
 */
private var cachedRemove: ImageVector? = null

/**
 * The id picks the branch in invoke: ids 0 to 12 have their own cases, and any other value,
 * including 13, falls to the clear-search icon.
 */
internal class ComposableSingletonsTransitUiLambda1(
  private val classId: Int,
) : (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, changed: Int): Unit = when(this.classId) {
    0 ->{
							// Skips only when the low two bits of changed equal 0b10 and the
							// composer allows skipping. For example, changed = 2 or 6 skips, while
							// changed = 0 or 3 runs the content.
							if ((changed and 0b0011) == 0b0010 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = "Zamknij wybór przystanku",
      )
								}
							}
						}
    1 ->{
							if ((changed and 0b0011) == 0b0010 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								// Reads the cache into a local once, so the null check and the
								// returned vector use the same reference.
								val localSchool: ImageVector? = cachedSchool
            
            	Icon(
        imageVector = if (localSchool != null) {
              localSchool
            	} else {
              // A 24 dp default size over a 24-unit viewport, so one path unit maps to one dp.
              val mySchool: ImageVector = ImageVector.Builder(
                  name = "Filled.School",
                  defaultWidth = 24f.dp,
                  defaultHeight = 24f.dp,
                  viewportWidth = 24f,
                  viewportHeight = 24f).apply {
                // Solid black fill with no stroke; the stroke width, cap, join and miter settings
                // have no visible effect while stroke is null.
                path(
                    fill = SolidColor(Color.Black),
                    stroke = null,
                    strokeLineWidth = 0f,
                    strokeLineCap = Butt,
                    strokeLineJoin = Miter,
                    strokeLineMiter = 4f,
                    pathFillType = NonZero,
                ) {
                  // First subpath, the lower band: from (5, 13.18) down to (5, 17.18), to (12,
                  // 21), to (19, 17.18), up to (19, 13.18), to (12, 17), and back to (5, 13.18).
                  moveTo(5f, 13.18f)
                  verticalLineToRelative(4f)
                  lineTo(12f, 21f)
                  lineToRelative(7f, -3.82f)
                  verticalLineToRelative(-4f)
                  lineTo(12f, 17f)
                  lineToRelative(-7f, -3.82f)
                  close()
                  // Second subpath, the roof and side post: (12, 3) to (1, 9), then +11,+6 to (12,
                  // 15), then +9,-4.91 to (21, 10.09), down to (21, 17), 2 units right to (23,
                  // 17), up to (23, 9), and back to (12, 3).
                  moveTo(12f, 3f)
                  lineTo(1f, 9f)
                  lineToRelative(11f, 6f)
                  lineToRelative(9f, -4.91f)
                  verticalLineTo(17f)
                  horizontalLineToRelative(2f)
                  verticalLineTo(9f)
                  lineTo(12f, 3f)
                  close()
                }
              }.build()
            
            	    // Stores the vector before returning it, so later compositions take the cached
            	    // branch above.
            	    cachedSchool = mySchool
            	    mySchool
            	  }
            ,
        contentDescription = "Szkoła",
      )
								}
							}
						}
    // Zoom-in uses the stock Add icon, while zoom-out in branch 3 draws its own minus bar.
    2 ->{
							if ((changed and 0b0011) == 0b0010 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Icon(
        imageVector = Icons.Filled.Add,
        contentDescription = "Przybliż mapę",
      )
								}
							}
						}
    3 ->{
							if ((changed and 0b0011) == 0b0010 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								val localRemove: ImageVector? = cachedRemove
            
            	Icon(
        imageVector = if (localRemove != null) {
              localRemove
            	} else {
              val myRemove: ImageVector = ImageVector.Builder(
                  name = "Filled.Remove",
                  defaultWidth = 24f.dp,
                  defaultHeight = 24f.dp,
                  viewportWidth = 24f,
                  viewportHeight = 24f).apply {
                path(
                    fill = SolidColor(Color.Black),
                    stroke = null,
                    strokeLineWidth = 0f,
                    strokeLineCap = Butt,
                    strokeLineJoin = Miter,
                    strokeLineMiter = 4f,
                    pathFillType = NonZero,
                ) {
                  // A closed rectangle from x 5 to 19 and y 11 to 13: 14 units wide and 2 high,
                  // centred at (12, 12) on the 24-unit canvas.
                  moveTo(19f, 13f)
                  horizontalLineTo(5f)
                  verticalLineToRelative(-2f)
                  horizontalLineToRelative(14f)
                  verticalLineToRelative(2f)
                  close()
                }
              }.build()
            
            	    // Only this line writes cachedRemove, so after the first run the vector is not
            	    // built again.
            	    cachedRemove = myRemove
            	    myRemove
            	  }
            ,
        contentDescription = "Oddal mapę",
      )
								}
							}
						}
    // Map data attribution, shown as labelSmall text with 4 dp padding on every side.
    4 ->{
							if ((changed and 0b0011) == 0b0010 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Text(
        text = "© OpenStreetMap contributors",
        modifier = Modifier.padding(4.dp),
        style = MaterialTheme.typography.labelSmall,
      )
								}
							}
						}
    // The same Close icon as branches 0 and 7; only the content description differs, so screen
    // readers can tell the three actions apart.
    5 ->{
							if ((changed and 0b0011) == 0b0010 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = "Anuluj wybór przystanku",
      )
								}
							}
						}
    // The routes title carries a semantics modifier whose block sets no properties.
    6 ->{
							if ((changed and 0b0011) == 0b0010 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Text(
        text = "Przejazdy",
        modifier = Modifier.semantics {},
      )
								}
							}
						}
    7 ->{
							if ((changed and 0b0011) == 0b0010 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = "Zamknij Przejazdy",
      )
								}
							}
						}
    // A Refresh icon whose description names reloading the connections.
    8 ->{
							if ((changed and 0b0011) == 0b0010 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Icon(
         imageVector = Icons.Filled.Refresh,
         contentDescription = "Odśwież połączenia",
       )
								}
							}
						}
    // Branches 9 to 12 are plain labels in the default text style.
    9 ->{
							if ((changed and 0b0011) == 0b0010 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Text(
        text = "Lista",
      )
								}
							}
						}
    10 ->{
							if ((changed and 0b0011) == 0b0010 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Text(
        text = "Mapa",
      )
								}
							}
						}
    11 ->{
							if ((changed and 0b0011) == 0b0010 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Text(
        text = "Szukaj przystanku",
      )
								}
							}
						}
    12 ->{
							if ((changed and 0b0011) == 0b0010 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Text(
        text = "Wpisz nazwę, np. Rondo Jagiellonów",
      )
								}
							}
						}
    else ->{
							// Reached by id 13 and by any id outside 0 to 12; draws the Close icon
							// labelled for clearing the search.
							if ((changed and 0b0011) == 0b0010 && composer.skipping) {
								composer.skipToGroupEnd()
							} else {
								invokeContent(composer, 0) {
								Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = "Wyczyść wyszukiwanie",
      )
								}
							}
						}
  }

  /**
   * One shared instance per id; the ids follow declaration order here, from 0 to 13.
   */
  companion object {
    internal val closeStopIcon = ComposableSingletonsTransitUiLambda1(0)

    internal val schoolIcon = ComposableSingletonsTransitUiLambda1(1)

    internal val zoomInIcon = ComposableSingletonsTransitUiLambda1(2)

    internal val removeIcon = ComposableSingletonsTransitUiLambda1(3)

    internal val attributionText = ComposableSingletonsTransitUiLambda1(4)

    internal val cancelStopIcon = ComposableSingletonsTransitUiLambda1(5)

    internal val routesText = ComposableSingletonsTransitUiLambda1(6)

    internal val closeRoutesIcon = ComposableSingletonsTransitUiLambda1(7)

    internal val refreshIcon = ComposableSingletonsTransitUiLambda1(8)

    internal val listText = ComposableSingletonsTransitUiLambda1(9)

    internal val mapText = ComposableSingletonsTransitUiLambda1(10)

    internal val searchStopText = ComposableSingletonsTransitUiLambda1(11)

    internal val searchHintText = ComposableSingletonsTransitUiLambda1(12)

    /**
     * Typed as the plain function type rather than the class, but the object behind it is still
     * the id 13 instance.
     */
    internal val clearSearchIcon: (Composer, Int) -> Unit = ComposableSingletonsTransitUiLambda1(13)
  }
}

