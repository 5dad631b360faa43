package pl.tellelia.bydgoszcz.elektron.presentation.settings;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import okio.Options$Companion;

/**
 * Restart lambda for RowLabel; the color is held as a raw long, the way the generated function
 * name suffix expects it.
 */
public final class SettingsRowsLabelLambda implements Function2 {
    public final String title;
    public final String subtitle;
    public final long color;
    public final Modifier modifier;
    public final int changed;

    public SettingsRowsLabelLambda(String title, String subtitle, long color, Modifier modifier, int changed) {
        this.title = title;
        this.subtitle = subtitle;
        this.color = color;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // OR-ing 1 into the captured flags forces the restarted call to run; there is no defaults
        // mask because the modifier is always passed.
        Options$Companion.RowLabel_FNF3uiM(this.title, this.subtitle, this.color, this.modifier, composer, AnchoredGroupPath.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
