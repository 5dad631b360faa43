/*
 * Holds one shared composable lambda. It is built once, when the class loads, around the
 * InfoCard$1 INSTANCE function object, so every caller reuses the same wrapper.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$DashboardDepartureKt {
    public static final ComposableLambdaImpl lambda_1;

    static {
        DashboardScreenKt$InfoCard$1 dashboardScreenKt$InfoCard$1 = DashboardScreenKt$InfoCard$1.INSTANCE;
        lambda_1 = new ComposableLambdaImpl(-1126197227, dashboardScreenKt$InfoCard$1, false);
    }
}
