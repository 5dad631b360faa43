package pl.tellelia.bydgoszcz.elektron.presentation.common.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Provides the app type scale: bold or semibold sans-serif for display and headline sizes, and
 * lighter weights for smaller text.
 */
val ElektronTypography: Typography = run {
    val sansSerif = FontFamily.SansSerif
    val bold = FontWeight.Bold
    // Negative letter spacing tightens the large styles; the titles and body styles use 0
    // instead.
    val displayLarge = TextStyle(fontSize = 34.sp, fontWeight = bold, fontFamily = sansSerif, letterSpacing = (-0.4).sp, lineHeight = 41.sp)
    // Same values as displayLarge, so the two styles render identically.
    val displayMedium = TextStyle(fontSize = 34.sp, fontWeight = bold, fontFamily = sansSerif, letterSpacing = (-0.4).sp, lineHeight = 41.sp)
    val displaySmall = TextStyle(fontSize = 32.sp, fontWeight = bold, fontFamily = sansSerif, letterSpacing = (-0.4).sp, lineHeight = 39.sp)
    val headlineLarge = TextStyle(fontSize = 24.sp, fontWeight = bold, fontFamily = sansSerif, letterSpacing = (-0.3).sp, lineHeight = 30.sp)
    val headlineMedium = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.SemiBold, fontFamily = sansSerif, letterSpacing = (-0.2).sp, lineHeight = 25.sp)
    val headlineSmall = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.SemiBold, fontFamily = sansSerif, letterSpacing = (-0.2).sp, lineHeight = 22.sp)
    val titleLarge = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.SemiBold, fontFamily = sansSerif, lineHeight = 20.sp)
    // titleMedium uses its own 16sp size with a 22sp line height.
    val titleMedium = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = sansSerif, letterSpacing = (-0.1).sp, lineHeight = 22.sp)
    val titleSmall = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Normal, fontFamily = sansSerif, lineHeight = 20.sp)
    val bodyLarge = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Normal, fontFamily = sansSerif, lineHeight = 18.sp)
    // bodyMedium itself uses 15sp semibold with a 20sp line height.
    val bodyMedium = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.SemiBold, fontFamily = sansSerif, lineHeight = 20.sp)
    val bodySmall = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Medium, fontFamily = sansSerif, lineHeight = 18.sp)
    val labelLarge = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Medium, fontFamily = sansSerif, lineHeight = 16.sp)
    // Arguments go in by position, from displayLarge to labelLarge; labelMedium and labelSmall
    // keep their defaults.
    Typography(
        displayLarge,
        displayMedium,
        displaySmall,
        headlineLarge,
        headlineMedium,
        headlineSmall,
        titleLarge,
        titleMedium,
        titleSmall,
        bodyLarge,
        bodyMedium,
        bodySmall,
        labelLarge,
    )
}
