/*
 * Calls IconPreview again for one app icon, using the selected state and changed mask captured at
 * construction. This lets the preview be redrawn later from a fresh composer.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import pl.tellelia.bydgoszcz.elektron.launcher.AppIcon;

public final class AppIconRowIconPreviewLambda implements Function2 {
    public final AppIcon icon;
    public final int changed;
    public final boolean selected;

    public AppIconRowIconPreviewLambda(AppIcon icon, boolean selected, int changed) {
        this.icon = icon;
        this.selected = selected;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // The stored mask gets bit 0 set and is then passed through updateChangedFlags before it
        // reaches IconPreview. The mask given to invoke is ignored.
        AppIconRowKt.IconPreview(this.icon, this.selected, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
