package pl.tellelia.bydgoszcz.elektron.presentation.settings;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import okio.Options$Companion;

/**
 * Restart lambda for ActionRow: it keeps every argument from the earlier pass so the row can be
 * recomposed on its own.
 */
public final class SettingsRowsActionRowLambda implements Function2 {
    public final String title;
    public final boolean enabled;
    public final boolean checked;
    public final boolean highlighted;
    public final String subtitle;
    public final boolean selected;
    public final Function0 onClick;
    public final int changed;
    /**
     * Bitmask of which optional parameters were left at their defaults; it is passed on unchanged,
     * so the defaults chosen on the first call stay in force.
     */
    public final int defaults;

    public SettingsRowsActionRowLambda(String title, boolean enabled, boolean checked, boolean highlighted, String subtitle, boolean selected, Function0 onClick, int changed, int defaults) {
        this.title = title;
        this.enabled = enabled;
        this.checked = checked;
        this.highlighted = highlighted;
        this.subtitle = subtitle;
        this.selected = selected;
        this.onClick = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // OR-ing 1 into the captured flags forces the restarted call to run instead of skipping;
        // the incoming changed argument is ignored.
        Options$Companion.ActionRow(this.title, this.enabled, this.checked, this.highlighted, this.subtitle, this.selected, this.onClick, composer, AnchoredGroupPath.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
