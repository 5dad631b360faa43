/*
 * Draws one of three loading placeholder cards for the dashboard, chosen by a variant fixed at
 * construction. Three shared instances cover variants 0, 1 and 2. Each call casts its arguments to
 * a composer and a change mask, then skips when Compose reports nothing to redraw. Otherwise it
 * calls DashboardScreenKt.LoadingCard with a fixed Polish loading message.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LoadingCardContent implements Function2 {
    public static final LoadingCardContent INSTANCE = new LoadingCardContent(0);
    public static final LoadingCardContent INSTANCE$1 = new LoadingCardContent(1);
    public static final LoadingCardContent INSTANCE$2 = new LoadingCardContent(2);
    // Selects which loading message this instance shows.
    public final int variant;

    public LoadingCardContent(int variant) {
        this.variant = variant;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObj, Object changedObj) {
        int changed;
        // Variant 0 shows the lesson plan message and 1 the substitutions message. Any other
        // value, not only 2, falls to the announcements message.
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) composerObj;
                // Only the low two bits of the mask are kept. For example, a mask of 6 gives 6 & 3
                // = 2, which skips only if the composer is also skipping.
                changed = ((Number) changedObj).intValue() & 3;
                // The empty if branch falls through to drawing the card. Only the else path, where
                // the masked value is 2 and the composer is skipping, returns early after
                // skipToGroupEnd.
                if (changed != 2 || !composer.getSkipping()) {
                } else {
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                DashboardScreenKt.LoadingCard("Ładowanie planu lekcji…", composer, 6);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !composer2.getSkipping()) {
                } else {
                    composer2.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                DashboardScreenKt.LoadingCard("Ładowanie zastępstw…", composer2, 6);
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) composerObj;
                changed = ((Number) changedObj).intValue() & 3;
                if (changed != 2 || !composer3.getSkipping()) {
                } else {
                    composer3.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                DashboardScreenKt.LoadingCard("Ładowanie ogłoszeń…", composer3, 6);
                return Unit.INSTANCE;
        }
    }
}
