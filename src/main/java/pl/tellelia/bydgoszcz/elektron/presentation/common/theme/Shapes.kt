package pl.tellelia.bydgoszcz.elektron.presentation.common.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

/**
 * Corner radii from extra small (8dp) to extra large (28dp).
 */
@JvmField
val ElektronShapes = Shapes(
    RoundedCornerShape(8.dp), // extra small
    RoundedCornerShape(12.dp), // small
    RoundedCornerShape(16.dp), // medium
    RoundedCornerShape(20.dp), // large
    RoundedCornerShape(28.dp) // extra large
)
