/*
 * A Function2 of a composer and change flags that draws one dismiss-style button, chosen by
 * variant and wired to onDismiss. Variants 0 to 7 draw a TextButton, each with content taken from
 * a different ComposableSingletons holder. Variants 8 and 9 draw an IconButton, and any other
 * value draws an IconButton only when onDismiss is non-null. Every branch first checks the change
 * flags and skips its whole group when nothing needs redrawing. AppIconDialogContent passes an
 * instance to rememberComposableLambda, and the runtime then calls invoke with the current
 * composer.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings;

import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import pl.tellelia.bydgoszcz.elektron.presentation.common.ComposableSingletons$ChangelogDialogKt;
import pl.tellelia.bydgoszcz.elektron.presentation.subjects.ComposableSingletonsSubjectsScreen;

/**
 * The compiled-form block of {@link AppIconDialogContent}, run by the runtime inside the restart
 * group of a composable lambda; the variant picks the button label or icon.
 */
public class AppIconDialogContentBlock implements Function2 {
    // Selects which button this instance renders.
    public final int variant;
    /**
     * AppIconDialogContent declares this nullable. Only the default branch tests it for null
     * before drawing.
     */
    public final Function0 onDismiss;

    /**
     * Any int is accepted; every value outside 0 to 9 ends in the default branch.
     */
    public AppIconDialogContentBlock(Function0 onDismiss, int variant) {
        this.variant = variant;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int changed;
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) composerObj;
                // Only the lowest two bits of the flags are kept. For example, flags 6 give 6 & 3
                // = 2; that value, with a skipping composer, lets the branch reuse its last
                // output.
                changed = ((Number) changedObj).intValue() & 3;
                // The empty then-branch falls through to drawing; only the else branch skips.
                if (changed != 2 || !composer.getSkipping()) {
                } else {
                    // Jumps the composer to the end of the current group, so the button keeps what
                    // it drew last time.
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                // onDismiss becomes the click handler, and the remaining parameters are left null
                // or false to take their defaults. AppIconRow's picker dialog uses this variant as
                // its dismiss button.
                ButtonKt.TextButton(this.onDismiss, null, false, null, null, null, null, null, null, ComposableSingletonsAppIconRowKt.INSTANCE.getLambda_1(), composer, 805306368, 510);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !composer2.getSkipping()) {
                } else {
                    composer2.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                // Unlike the other branches, the content lambda here is read as a static field
                // rather than through an INSTANCE getter.
                ButtonKt.TextButton(this.onDismiss, null, false, null, null, null, null, null, null, ComposableSingletons$ChangelogDialogKt.lambda_1, composer2, 805306368, 510);
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !composer3.getSkipping()) {
                } else {
                    composer3.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                // CustomAccentDialog in AccentPicker uses this variant as its dismiss button.
                ButtonKt.TextButton(this.onDismiss, null, false, null, null, null, null, null, null, ComposableSingletonsAccentPickerKt.INSTANCE.getLambda_2(), composer3, 805306368, 510);
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !composer4.getSkipping()) {
                } else {
                    composer4.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                ButtonKt.TextButton(this.onDismiss, null, false, null, null, null, null, null, null, ComposableSingletonsDevTimeSectionKt.INSTANCE.getLambda_4(), composer4, 805306368, 510);
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !composer5.getSkipping()) {
                } else {
                    composer5.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                ButtonKt.TextButton(this.onDismiss, null, false, null, null, null, null, null, null, ComposableSingletonsDevTimeSectionKt.INSTANCE.getLambda_10(), composer5, 805306368, 510);
                return Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !composer6.getSkipping()) {
                } else {
                    composer6.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                ButtonKt.TextButton(this.onDismiss, null, false, null, null, null, null, null, null, ComposableSingletonsLookPickerKt.INSTANCE.getLambda_2(), composer6, 805306368, 510);
                return Unit.INSTANCE;
            case 6:
                Composer composer7 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !composer7.getSkipping()) {
                } else {
                    composer7.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                ButtonKt.TextButton(this.onDismiss, null, false, null, null, null, null, null, null, ComposableSingletonsSettingsExtrasKt.INSTANCE.getLambda_4(), composer7, 805306368, 510);
                return Unit.INSTANCE;
            case 7:
                Composer composer8 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !composer8.getSkipping()) {
                } else {
                    composer8.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                ButtonKt.TextButton(this.onDismiss, null, false, null, null, null, null, null, null, ComposableSingletonsSettingsExtrasKt.INSTANCE.getLambda_6(), composer8, 805306368, 510);
                return Unit.INSTANCE;
            case 8:
                Composer composer9 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !composer9.getSkipping()) {
                } else {
                    composer9.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                // IconButton needs different flags: 1572864 marks its content lambda as static and
                // 62 is the defaults mask for the five parameters passed as null or false.
                IconButtonKt.IconButton(this.onDismiss, null, false, null, null, null, ComposableSingletonsSettingsHomeKt.INSTANCE.getLambda_1(), composer9, 1572864, 62);
                return Unit.INSTANCE;
            case 9:
                Composer composer10 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !composer10.getSkipping()) {
                } else {
                    composer10.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                // Same flags and handler as variant 8; only the icon content differs.
                IconButtonKt.IconButton(this.onDismiss, null, false, null, null, null, ComposableSingletonsSubjectsScreen.INSTANCE.getLambda_1(), composer10, 1572864, 62);
                return Unit.INSTANCE;
            // Covers every variant other than 0 to 9, negative values included.
            default:
                Composer composer11 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !composer11.getSkipping()) {
                } else {
                    composer11.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                // With a null callback the group still completes normally but draws nothing.
                Function0 callback = this.onDismiss;
                if (callback != null) {
                    IconButtonKt.IconButton(callback, null, false, null, null, null, ComposableSingletonsSettingsHomeKt.INSTANCE.getLambda_2(), composer11, 1572864, 62);
                }
                return Unit.INSTANCE;
        }
    }
}
