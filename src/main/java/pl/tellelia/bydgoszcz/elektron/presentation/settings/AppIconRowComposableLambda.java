/*
 * Replays a call to one of eight parameterless composables from the settings, dashboard and
 * timetable screens, chosen by variant. Each instance stores the caller's changed mask. When
 * invoked with a composer, it passes that mask to the target with bit 0 set. The change argument
 * given to invoke is only cast to Integer and then ignored.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import pl.tellelia.bydgoszcz.elektron.presentation.dashboard.DashboardScreenKt;
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.TimetableScreenKt;

public final class AppIconRowComposableLambda implements Function2 {
    // Selects which composable this instance renders.
    public final int variant;
    /**
     * Mask captured from the original call. Every branch forwards it OR 1 instead of using the
     * mask handed to invoke.
     */
    public final int changed;

    /**
     * The parameter order is changed first and variant second, so callers must not swap them.
     */
    public AppIconRowComposableLambda(int changed, int variant) {
        this.variant = variant;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        // Variant 0 calls AppIconRow, 1 EmptyCard, 2 InfoCard, 3 BackgroundSection, 4
        // CategoryDivider, 5 RowDivider and 6 SystemNotificationStatus. Any other value reaches
        // NoLessonsCard.
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                // The Integer cast above throws if the second argument is another type, and its
                // value is discarded. With a stored mask of 4, for example, the target receives 4
                // | 1 = 5.
                AppIconRowKt.AppIconRow(composer, this.changed | 1);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) composerObj;
                ((Integer) changedObj).getClass();
                DashboardScreenKt.EmptyCard(composer2, this.changed | 1);
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) composerObj;
                ((Integer) changedObj).getClass();
                DashboardScreenKt.InfoCard(composer3, this.changed | 1);
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                SettingsExtrasKt.BackgroundSection(composer4, this.changed | 1);
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                SettingsRowsKt.CategoryDivider(composer5, this.changed | 1);
                return Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                SettingsRowsKt.RowDivider(composer6, this.changed | 1);
                return Unit.INSTANCE;
            case 6:
                Composer composer7 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                SettingsExtrasKt.SystemNotificationStatus(composer7, this.changed | 1);
                return Unit.INSTANCE;
            default:
                Composer composer8 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                TimetableScreenKt.NoLessonsCard(composer8, this.changed | 1);
                return Unit.INSTANCE;
        }
    }
}
