package pl.tellelia.bydgoszcz.elektron.presentation.common.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Provides the app type scale: bold or semibold sans-serif for display and headline sizes, and
 * lighter weights for smaller text.
 */
@JvmField
val ElektronTypography: Typography = run {
    // Positional TextStyle arguments are color, fontSize and fontWeight. Colour stays Unspecified
    // so the text takes its colour from the surrounding content.
    val sansSerif = FontFamily.SansSerif
    val bold = FontWeight.Bold
    val _34sp = 34.sp
    // Negative letter spacing tightens the large styles; the titles and body styles use 0
    // instead.
    val tightSpacing = (-0.4).sp
    val displayLarge = TextStyle(
        Color.Unspecified,
        _34sp,
        bold,
        fontFamily = sansSerif,
        letterSpacing = tightSpacing,
        lineHeight = 41.sp,
    )
    // Same values as displayLarge, so the two styles render identically.
    val displayMedium = TextStyle(
        Color.Unspecified,
        _34sp,
        bold,
        fontFamily = sansSerif,
        letterSpacing = tightSpacing,
        lineHeight = 41.sp,
    )
    // The -0.4sp literal in displaySmall equals tightSpacing.
    val _32sp = 32.sp
    val displaySmall = TextStyle(
        Color.Unspecified,
        _32sp,
        bold,
        fontFamily = sansSerif,
        letterSpacing = (-0.4).sp,
        lineHeight = 39.sp,
    )
    // Letter spacing loosens as size drops: -0.4sp at 32–34sp, -0.3sp at 24sp, -0.2sp at 17–20sp
    // and -0.1sp at 16sp. Smaller styles use none.
    val headlineLarge = TextStyle(
        Color.Unspecified,
        24.sp,
        bold,
        fontFamily = sansSerif,
        letterSpacing = (-0.3).sp,
        lineHeight = 30.sp,
    )

    val headlineMedium = TextStyle(
        Color.Unspecified,
        20.sp,
        FontWeight.SemiBold,
        fontFamily = sansSerif,
        letterSpacing = (-0.2).sp,
        lineHeight = 25.sp,
    )
    val headlineSmall = TextStyle(
        Color.Unspecified,
        17.sp,
        FontWeight.SemiBold,
        fontFamily = sansSerif,
        letterSpacing = (-0.2).sp,
        lineHeight = 22.sp,
    )
    // titleLarge and titleSmall share 15sp on a 20sp line and differ only in weight.
    val titleLarge = TextStyle(
        Color.Unspecified,
        15.sp,
        FontWeight.SemiBold,
        fontFamily = sansSerif,
        lineHeight = 20.sp,
    )
    // These values feed titleSmall below; titleMedium uses its own 16sp size with a 22sp line
    // height.
    val _15sp = 15.sp
    val titleMedium = TextStyle(
        Color.Unspecified,
        16.sp,
        FontWeight.Normal,
        fontFamily = sansSerif,
        letterSpacing = (-0.1).sp,
        lineHeight = 22.sp,
    )
    val titleSmall = TextStyle(
        Color.Unspecified,
        _15sp,
        FontWeight.Normal,
        fontFamily = sansSerif,
        lineHeight = 20.sp,
    )
    val _13sp = 13.sp
    val bodyLarge = TextStyle(
        Color.Unspecified,
        _13sp,
        FontWeight.Normal,
        fontFamily = sansSerif,
        lineHeight = 18.sp,
    )
    // These values feed bodySmall; bodyMedium itself uses 15sp semibold with a 20sp line
    // height.
    val _13sp2 = 13.sp
    val bodyMedium = TextStyle(
        Color.Unspecified,
        15.sp,
        FontWeight.SemiBold,
        fontFamily = sansSerif,
        lineHeight = 20.sp,
    )
    // These values feed labelLarge.
    val _12sp = 12.sp
    val bodySmall = TextStyle(
        Color.Unspecified,
        _13sp2,
        FontWeight.Medium,
        fontFamily = sansSerif,
        lineHeight = 18.sp,
    )
    // At 12sp, labelLarge is the smallest size set here.
    val labelLarge = TextStyle(
        Color.Unspecified,
        _12sp,
        FontWeight.Medium,
        fontFamily = sansSerif,
        lineHeight = 16.sp,
    )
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
