package pl.tellelia.bydgoszcz.elektron.presentation.common.theme;

import androidx.compose.material3.Typography;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.font.GenericFontFamily;
import androidx.compose.ui.text.font.SystemFontFamily;

import kotlin.TuplesKt;

/**
 * Provides the app type scale: bold or semibold sans-serif for display and headline sizes, and
 * lighter weights for smaller text.
 */
public abstract class TypeKt {

    public static final Typography ElektronTypography;

    static {
        GenericFontFamily sansSerif = SystemFontFamily.SansSerif;
        FontWeight bold = FontWeight.Bold;
        long _34sp = TuplesKt.getSp(34);
        long _41sp = TuplesKt.getSp(41);
        // Negative letter spacing tightens the large styles; the titles and body styles use 0
        // instead.
        long tightSpacing = TuplesKt.getSp(-0.4);
        TextStyle displayLarge = new TextStyle(
                0,
                _34sp,
                bold,
                sansSerif,
                tightSpacing,
                0,
                _41sp,
                16645977
        );
        // Same values as displayLarge, so the two styles render identically.
        TextStyle displayMedium = new TextStyle(
                0,
                _34sp,
                bold,
                sansSerif,
                tightSpacing,
                0,
                _41sp,
                16645977
        );
        long _32sp = TuplesKt.getSp(32);
        TextStyle displaySmall = new TextStyle(
                0,
                _32sp,
                bold,
                sansSerif,
                TuplesKt.getSp(-0.4),
                0,
                TuplesKt.getSp(39),
                16645977
        );
        TextStyle headlineLarge = new TextStyle(
                0,
                TuplesKt.getSp(24),
                bold,
                sansSerif,
                TuplesKt.getSp(-0.3),
                0,
                TuplesKt.getSp(30),
                16645977
        );

        TextStyle headlineMedium = new TextStyle(
                0,
                TuplesKt.getSp(20),
                FontWeight.SemiBold,
                sansSerif,
                TuplesKt.getSp(-0.2),
                0,
                TuplesKt.getSp(25),
                16645977
        );
        TextStyle headlineSmall = new TextStyle(
                0,
                TuplesKt.getSp(17),
                FontWeight.SemiBold,
                sansSerif,
                TuplesKt.getSp(-0.2),
                0,
                TuplesKt.getSp(22),
                16645977
        );
        TextStyle titleLarge = new TextStyle(
                0,
                TuplesKt.getSp(15),
                FontWeight.SemiBold,
                sansSerif,
                0L,
                0,
                TuplesKt.getSp(20),
                16646105
        );
        // These values feed titleSmall below; titleMedium uses its own 16sp size with a 22sp line
        // height.
        long _15sp = TuplesKt.getSp(15);
        long _20sp = TuplesKt.getSp(20);
        TextStyle titleMedium = new TextStyle(
                0,
                TuplesKt.getSp(16),
                FontWeight.Normal,
                sansSerif,
                TuplesKt.getSp(-0.1),
                0,
                TuplesKt.getSp(22),
                16645977
        );
        TextStyle titleSmall = new TextStyle(
                0,
                _15sp,
                FontWeight.Normal,
                sansSerif,
                0L,
                0,
                _20sp,
                16646105
        );
        long _13sp = TuplesKt.getSp(13);
        TextStyle bodyLarge = new TextStyle(
                0,
                _13sp,
                FontWeight.Normal,
                sansSerif,
                0L,
                0,
                TuplesKt.getSp(18),
                16646105
        );
        // These values feed bodySmall; bodyMedium itself uses 15sp semibold with a 20sp line
        // height.
        long _13sp2 = TuplesKt.getSp(13);
        long _18sp = TuplesKt.getSp(18);
        TextStyle bodyMedium = new TextStyle(
                0,
                TuplesKt.getSp(15),
                FontWeight.SemiBold,
                sansSerif,
                0L,
                0,
                TuplesKt.getSp(20),
                16646105
        );
        // These values feed labelLarge.
        long _12sp = TuplesKt.getSp(12);
        long _16sp = TuplesKt.getSp(16);
        TextStyle bodySmall = new TextStyle(
                0,
                _13sp2,
                FontWeight.Medium,
                sansSerif,
                0L,
                0,
                _18sp,
                16646105
        );
        TextStyle labelLarge = new TextStyle(
                0,
                _12sp,
                FontWeight.Medium,
                sansSerif,
                0L,
                0,
                _16sp,
                16646105
        );
        // Arguments go in by position, from displayLarge to labelLarge; the trailing value is a
        // bitmask that marks the remaining styles as defaults.
        ElektronTypography = new Typography(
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
                3
        );
    }

}
