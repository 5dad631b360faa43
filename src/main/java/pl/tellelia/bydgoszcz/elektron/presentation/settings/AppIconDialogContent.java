package pl.tellelia.bydgoszcz.elektron.presentation.settings;

import androidx.compose.material3.CardKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import pl.tellelia.bydgoszcz.elektron.presentation.common.ComposableSingletons$ChangelogDialogKt;
import pl.tellelia.bydgoszcz.elektron.presentation.subjects.ComposableSingletons$SubjectsScreenKt;
import pl.tellelia.bydgoszcz.elektron.presentation.transit.ComposableSingletons$TransitScreenKt;

/**
 * Supplies the content of a dialog button; the variant picks the button label or icon, and every
 * variant calls the same onDismiss callback.
 */
public final class AppIconDialogContent implements Function2 {
    // Selects which button this instance renders.
    public final int variant;
    public final Function0 onDismiss;

    public AppIconDialogContent(Function0 onDismiss, int variant) {
        this.variant = variant;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int changed;
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) composerObj;
                // The low two bits of the changed flags hold the skip state; 2 means unchanged, so
                // the button is skipped only if the composer also allows skipping.
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !((ComposerImpl) composer).getSkipping()) {
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                // The 805306368 flag marks the content lambda as static; 510 is the defaults mask,
                // so the parameters after onClick that are passed as null or false take their
                // defaults.
                CardKt.TextButton(this.onDismiss, null, false, null, null, null, null, null, null, ComposableSingletons$AppIconRowKt.lambda_1, composer, 805306368, 510);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !((ComposerImpl) composer2).getSkipping()) {
                } else {
                    ((ComposerImpl) composer2).skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                // Same TextButton call as variant 0, with only the label lambda changed, so the
                // two calls must stay in step.
                CardKt.TextButton(this.onDismiss, null, false, null, null, null, null, null, null, ComposableSingletons$ChangelogDialogKt.lambda_1, composer2, 805306368, 510);
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !((ComposerImpl) composer3).getSkipping()) {
                } else {
                    ((ComposerImpl) composer3).skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                CardKt.TextButton(this.onDismiss, null, false, null, null, null, null, null, null, ComposableSingletons$AccentPickerKt.lambda_2, composer3, 805306368, 510);
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !((ComposerImpl) composer4).getSkipping()) {
                } else {
                    ((ComposerImpl) composer4).skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                CardKt.TextButton(this.onDismiss, null, false, null, null, null, null, null, null, ComposableSingletons$DevTimeSectionKt.lambda_4, composer4, 805306368, 510);
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !((ComposerImpl) composer5).getSkipping()) {
                } else {
                    ((ComposerImpl) composer5).skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                CardKt.TextButton(this.onDismiss, null, false, null, null, null, null, null, null, ComposableSingletons$DevTimeSectionKt.lambda_10, composer5, 805306368, 510);
                return Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !((ComposerImpl) composer6).getSkipping()) {
                } else {
                    ((ComposerImpl) composer6).skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                CardKt.TextButton(this.onDismiss, null, false, null, null, null, null, null, null, ComposableSingletons$LookPickerKt.lambda_2, composer6, 805306368, 510);
                return Unit.INSTANCE;
            case 6:
                Composer composer7 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !((ComposerImpl) composer7).getSkipping()) {
                } else {
                    ((ComposerImpl) composer7).skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                CardKt.TextButton(this.onDismiss, null, false, null, null, null, null, null, null, ComposableSingletons$SettingsExtrasKt.lambda_4, composer7, 805306368, 510);
                return Unit.INSTANCE;
            case 7:
                Composer composer8 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !((ComposerImpl) composer8).getSkipping()) {
                } else {
                    ((ComposerImpl) composer8).skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                CardKt.TextButton(this.onDismiss, null, false, null, null, null, null, null, null, ComposableSingletons$SettingsExtrasKt.lambda_6, composer8, 805306368, 510);
                return Unit.INSTANCE;
            case 8:
                Composer composer9 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !((ComposerImpl) composer9).getSkipping()) {
                } else {
                    ((ComposerImpl) composer9).skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                // IconButton needs different flags: 196608 marks its content lambda as static and
                // 30 is the defaults mask for the four parameters passed as null or false.
                CardKt.IconButton(this.onDismiss, null, false, null, null, ComposableSingletons$SettingsHomeKt.lambda_1, composer9, 196608, 30);
                return Unit.INSTANCE;
            case 9:
                Composer composer10 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !((ComposerImpl) composer10).getSkipping()) {
                } else {
                    ((ComposerImpl) composer10).skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                CardKt.IconButton(this.onDismiss, null, false, null, null, ComposableSingletons$SubjectsScreenKt.lambda_1, composer10, 196608, 30);
                return Unit.INSTANCE;
            // Every variant above 9 lands here, which is also the only path that checks the
            // callback for null.
            default:
                Composer composer11 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !((ComposerImpl) composer11).getSkipping()) {
                } else {
                    ((ComposerImpl) composer11).skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                Function0 callback = this.onDismiss;
                // When onDismiss is null no button is emitted at all, so the slot stays empty
                // rather than holding a button that does nothing.
                if (callback != null) {
                    CardKt.IconButton(callback, null, false, null, null, ComposableSingletons$TransitScreenKt.lambda_2, composer11, 196608, 30);
                }
                return Unit.INSTANCE;
        }
    }
}
