/*
 * Builds the app's Material theme as a Compose function. When dynamic colour is requested on API
 * 31 or later, it takes the platform's light or dark palette from the context. Otherwise
 * Looks.scheme builds a scheme from dark mode, accent and look, and the composer remembers it.
 * Content is then wrapped in MaterialTheme with the app's shapes and typography. Change flags let
 * unchanged calls be skipped, and a restart lambda re-invokes the function with the same
 * arguments.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common.theme;

import static pl.tellelia.bydgoszcz.elektron.presentation.common.theme.ShapesKt.ElektronShapes;

import android.content.Context;
import android.os.Build;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.DynamicTonalPaletteKt;
import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import pl.tellelia.bydgoszcz.elektron.domain.model.AccentSetting;
import pl.tellelia.bydgoszcz.elektron.domain.model.LookSetting;

public abstract class ThemeKt {

    public static void ElektronTheme(final boolean darkTheme, final boolean dynamicColor, final AccentSetting accent, final LookSetting look, final Function2 content, Composer composer, final int changed) {
        Composer composerImpl = composer;
        composerImpl.startRestartGroup(-1190392505);
        // Compose change flags, one bit group per parameter
        int dirty = (changed & 6) == 0
                ? (composerImpl.changed(darkTheme) ? 4 : 2) | changed
                : changed;
        // Each parameter owns a 3-bit slot, for example 6, 48 and 384. A non-zero slot from the
        // caller is kept; otherwise the composer is asked, giving changed (4, 32…) or unchanged
        // (2, 16…).
        if ((changed & 48) == 0) {
            dirty |= composerImpl.changed(dynamicColor) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composerImpl.changed(accent) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= composerImpl.changed(look) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            dirty |= composerImpl.changedInstance(content) ? 16384 : 8192;
        }
        // 9362 is 2+16+128+1024+8192, the unchanged bit of all five slots, and the mask adds bit
        // 0. The body is skipped only when every slot reports unchanged, bit 0 is clear and the
        // composer allows skipping.
        if ((dirty & 9363) == 9362 && composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            composerImpl.startDefaults();
            if ((changed & 1) != 0 && !composerImpl.getDefaultsInvalid()) {
                composerImpl.skipToGroupEnd();
            }
            composerImpl.endDefaults();
            Context context = (Context) composerImpl.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            composerImpl.startReplaceGroup(1117487913);

            final ColorScheme scheme;
            if (!dynamicColor || Build.VERSION.SDK_INT < 31) {
                composerImpl.startReplaceGroup(1117493921);
                // Each flag is true when the slot already says changed, or when the slot is not
                // settled and the composer reports a difference.
                boolean changed2 = ((dirty & 14 ^ 6) > 4 && composerImpl.changed(darkTheme))
                        || (dirty & 6) == 4;
                boolean changed3 = ((dirty & 896 ^ 384) > 256 && composerImpl.changed(accent))
                        || (dirty & 384) == 256;
                boolean changed4 = ((dirty & 7168 ^ 3072) > 2048 && composerImpl.changed(look))
                        || (dirty & 3072) == 2048;
                Object rememberedValue = composerImpl.rememberedValue();
                // The scheme is rebuilt only when darkTheme, accent or look changed, or nothing is
                // stored yet.
                if ((changed2 | changed3 | changed4) || rememberedValue == Composer.Companion.getEmpty()) {
                    Object scheme2 = Looks.scheme(darkTheme, accent, look);
                    composerImpl.updateRememberedValue(scheme2);
                    rememberedValue = scheme2;
                }
                scheme = (ColorScheme) rememberedValue;
                composerImpl.endReplaceGroup();

            } else {
                // Dynamic schemes are not remembered and are rebuilt from the context on every
                // composition.
                if (darkTheme) {
                    scheme = DynamicTonalPaletteKt.dynamicDarkColorScheme(context);
                } else {
                    scheme = DynamicTonalPaletteKt.dynamicLightColorScheme(context);
                }
            }
            composerImpl.endReplaceGroup();

            // (dirty >> 3) & 7168 moves content's flag bits 8192 and 16384 down to 1024 and 2048,
            // its slot in MaterialTheme. 432 is 48+384, setting the shapes and typography slots to
            // 6.
            MaterialThemeKt.MaterialTheme(
                    scheme,
                    ElektronShapes,
                    TypeKt.ElektronTypography,
                    content,
                    composerImpl,
                    ((dirty >> 3) & 7168) | 432,
                    0
            );
        }
        ScopeUpdateScope endRestartGroup = composerImpl.endRestartGroup();
        if (endRestartGroup != null) {
            Function2 block = new Function2() {
                @Override
                public Object invoke(Object composerInstance, Object changedInt) {
                    Composer composer1 = (Composer) composerInstance;
                    ((Integer) changedInt).getClass();
                    // ORs in bit 0, which the defaults block tests, before updateChangedFlags
                    // adjusts the caller's flags for the rerun.
                    int updatedBitmask = RecomposeScopeImplKt.updateChangedFlags(1 | changed);
                    ElektronTheme(darkTheme, dynamicColor, accent, look, content, composer1, updatedBitmask);
                    return Unit.INSTANCE;
                }
            };
            endRestartGroup.updateScope(block);
        }
    }

}
