/*
 * Builds one function object whose single behaviour is chosen by classId at construction. Each
 * branch casts the argument to the type it expects, so a wrong argument type throws
 * ClassCastException. Some branches return a value read from the argument: a field, a prefixed
 * key, an animation spec or a month label. Others change a semantics or graphics scope and return
 * Unit. Any classId without its own branch, including negative ones, falls to the last branch,
 * which reads a lesson's timeFrom.
 */
package pl.tellelia.bydgoszcz.elektron.work

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.MONTH_SHORT

/**
 * classId is fixed for the life of the instance, so each instance always runs the same branch.
 */
class DeveloperToolsLambda0(private val classId: Int) : (Any?) -> Any?  {

	override operator fun invoke(p0: Any?): Any? = when (classId) {
		0 -> {
			val it = p0 as pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
			it.date
		}
		1 -> {
			val it = p0 as pl.tellelia.bydgoszcz.elektron.domain.model.LessonGroups.DividedSubject
			it.base
		}
		// The prefix makes this value differ from the division's plain key.
		2 -> {
			val it = p0 as pl.tellelia.bydgoszcz.elektron.domain.model.LessonGroups.Division
			"div_${it.key}"
		}
		3 -> {
			p0 as AnimatedContentTransitionScope<*>
			// The scope is only cast and never read; both fades use their default specs and run at
			// the same time.
			fadeIn() togetherWith fadeOut()
		}
		4 -> {
			val it = p0 as Int
			it
		}
		5 -> {
			val it = p0 as SemanticsConfiguration
			it.contentDescription = "Przezroczystość tła widżetów"
			Unit
		}
		6 -> {
			// With a height of 600 px, a non-null target enters from 120 px below (600/5) and the
			// old content leaves 100 px upward (-600/6). A null target reverses both directions.
			// The fade-out takes 160 ms and ends before the 260 ms slide does.
			val scope = p0 as AnimatedContentTransitionScope<*>
			// Kierunek przesunięcia zależy od tego, czy nowy stan jest pusty.
			val forward = scope.targetState != null
			(slideInVertically(tween(260)) { fullHeight ->
				if (forward) fullHeight / 5 else -fullHeight / 6
			} + fadeIn(tween(200)))
				.togetherWith(
					slideOutVertically(tween(260)) { fullHeight ->
						if (forward) -fullHeight / 6 else fullHeight / 5
					} + fadeOut(tween(160)),
				)
		}
		7 -> {
			val it = p0 as pl.tellelia.bydgoszcz.elektron.domain.model.SchoolClass
			it.id
		}
		8 -> {
			val it = p0 as pl.tellelia.bydgoszcz.elektron.domain.model.Substitution
			it.id
		}
		// Branch 8 returns this substitution's plain id, and this prefixed string keeps the two
		// values apart.
		9 -> {
			val it = p0 as pl.tellelia.bydgoszcz.elektron.domain.model.Substitution
			"other_${it.id}"
		}
		10 -> {
			val it = p0 as pl.tellelia.bydgoszcz.elektron.domain.model.Substitution
			it.date
		}
		11 -> {
			val it = p0 as pl.tellelia.bydgoszcz.elektron.domain.model.Substitution
			it.lessonNumber
		}
		12 -> {
			val it = p0 as SemanticsConfiguration
			it.heading()
			Unit
		}
		13 -> {
			val it = p0 as pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
			it.key
		}
		14 -> {
			val it = p0 as pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
			it.id
		}
		15 -> {
			// Branches 15 and 20 do nothing, but they still throw if the argument is not a
			// SemanticsConfiguration.
			p0 as SemanticsConfiguration
			Unit
		}
		16 -> {
			val it = p0 as SemanticsConfiguration
			it.heading()
			Unit
		}
		17 -> {
			p0 as DrawScope
			Unit
		}
		18 -> {
			// The layer is drawn at 40% opacity.
			val it = p0 as GraphicsLayerScope
			it.alpha = 0.4F
			Unit
		}
		19 -> {
			// Months are numbered from 1, so 1 reads MONTH_SHORT[0] and 12 reads index 11. An
			// argument of 0 gives index -1 and throws.
			val it = p0 as Int
			MONTH_SHORT[it - 1]
		}
		20 -> {
			p0 as SemanticsConfiguration
			Unit
		}
		21 -> {
			val it = p0 as SemanticsConfiguration
			it.heading()
			Unit
		}
		// The "recent-" prefix gives a different value than branch 23, which returns the same
		// destination's bare key.
		22 -> {
			val it = p0 as pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination
			"recent-${it.key}"
		}
		23 -> {
			val it = p0 as pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination
			it.key
		}
		else -> {
			// Any unmatched classId lands here, so passing a non-Lesson argument to an unlisted id
			// throws.
			val it = p0 as pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
			it.timeFrom
		}
	}
}
