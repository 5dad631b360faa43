/*
 * Calls SettingsRowsKt.ActionRow again with the title, subtitle, enabled and destructive flags,
 * click handler and masks captured at construction, so the row can be recomposed on its own. The
 * stored values never change after construction.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SettingsRowsActionRowLambda implements Function2 {
    public final String title;
    public final boolean destructive;
    public final String subtitle;
    public final boolean enabled;
    public final Function0 onClick;
    public final int changed;
    /**
     * Mask of which optional parameters took their defaults. It is forwarded to ActionRow
     * unchanged, unlike the changed mask.
     */
    public final int defaults;

    public SettingsRowsActionRowLambda(String title, boolean destructive, String subtitle, boolean enabled, Function0 onClick, int changed, int defaults) {
        this.title = title;
        this.destructive = destructive;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // Arguments go in the same order the constructor received them. Only the changed mask is
        // altered: bit 0 is set and the result is passed through updateChangedFlags.
        SettingsRowsKt.ActionRow(this.title, this.destructive, this.subtitle, this.enabled, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
