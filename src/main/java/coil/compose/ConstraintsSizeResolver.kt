package coil.compose

import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import coil.size.Size
import coil.size.SizeResolver
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/**
 * A [SizeResolver] that resolves the size of the image based on the current layout constraints.
 */
class ConstraintsSizeResolver : SizeResolver, LayoutModifier {

    /**
     * Starts as zero constraints so that size() suspends until the first measure pass sets a real
     * value.
     */
    val currentConstraints = MutableStateFlow(ZeroConstraints)

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        // Recorded before measuring the child, so a suspended size() call resumes with the
        // constraints of this pass.
        currentConstraints.value = constraints

        val placeable = measurable.measure(constraints)
        // The child is measured and placed unchanged; this modifier only observes the constraints.
        return layout(placeable.width, placeable.height) {
            placeable.place(0, 0)
        }
    }

    // Waits for the first non-zero constraints and converts them to a size.
    override suspend fun size(): Size =
        `ConstraintsSizeResolver$size$$inlined$mapNotNull$1`(currentConstraints, 0).first() as Size
}
