/*
 * Calls SettingsRowsKt.SwitchRow again with the title, checked and enabled flags, subtitle, change
 * callback and masks captured at construction, so the row can be recomposed on its own. The stored
 * values never change after construction.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsRowsSwitchRowLambda implements Function2 {
    public final String title;
    public final boolean checked;
    public final boolean enabled;
    public final String subtitle;
    public final Function1 onCheckedChange;
    public final int changed;
    /**
     * Mask of which optional parameters took their defaults. It is forwarded to SwitchRow
     * unchanged, while the changed mask is adjusted.
     */
    public final int defaults;

    public SettingsRowsSwitchRowLambda(String title, boolean checked, boolean enabled, String subtitle, Function1 onCheckedChange, int changed, int defaults) {
        this.title = title;
        this.checked = checked;
        this.enabled = enabled;
        this.subtitle = subtitle;
        this.onCheckedChange = onCheckedChange;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // The cast above fails if the second argument is not an Integer, and its value is
        // otherwise unused. The stored mask gets bit 0 set and goes through updateChangedFlags.
        SettingsRowsKt.SwitchRow(this.title, this.checked, this.enabled, this.subtitle, this.onCheckedChange, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
