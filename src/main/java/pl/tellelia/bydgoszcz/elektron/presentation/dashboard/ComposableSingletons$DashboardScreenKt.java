/*
 * Holds ten shared composable lambdas for the dashboard screen. Each is created once, when the
 * class loads, and reused by every caller rather than rebuilt on each composition. Each pairs an
 * existing function object, either an InfoCard$1 instance or a LoadingCardContent instance, with
 * its own fixed integer.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$DashboardScreenKt {
   public static final ComposableLambdaImpl lambda_1 = new ComposableLambdaImpl(1415137052, DashboardScreenKt$InfoCard$1.INSTANCE$1, false);
   public static final ComposableLambdaImpl lambda_2 = new ComposableLambdaImpl(1727704000, DashboardScreenKt$InfoCard$1.INSTANCE$3, false);
   /**
    * lambda_3, lambda_4 and lambda_9 wrap LoadingCardContent variants 0, 1 and 2. These draw the
    * lesson plan, substitutions and announcements loading cards.
    */
   public static final ComposableLambdaImpl lambda_3 = new ComposableLambdaImpl(862625169, LoadingCardContent.INSTANCE, false);
   public static final ComposableLambdaImpl lambda_4 = new ComposableLambdaImpl(-1041599751, LoadingCardContent.INSTANCE$1, false);
   public static final ComposableLambdaImpl lambda_5 = new ComposableLambdaImpl(-627702927, DashboardScreenKt$InfoCard$1.INSTANCE$4, false);
   public static final ComposableLambdaImpl lambda_6 = new ComposableLambdaImpl(1788165786, DashboardScreenKt$InfoCard$1.INSTANCE$5, false);
   public static final ComposableLambdaImpl lambda_7 = new ComposableLambdaImpl(-1593892626, DashboardScreenKt$InfoCard$1.INSTANCE$6, false);
   public static final ComposableLambdaImpl lambda_8 = new ComposableLambdaImpl(783125335, DashboardScreenKt$InfoCard$1.INSTANCE$7, false);
   public static final ComposableLambdaImpl lambda_9 = new ComposableLambdaImpl(-954018602, LoadingCardContent.INSTANCE$2, false);
   /**
    * The numeric suffixes do not follow the instance names: lambda_10 uses INSTANCE$2, while
    * lambda_5 to lambda_8 use INSTANCE$4 to INSTANCE$7.
    */
   public static final ComposableLambdaImpl lambda_10 = new ComposableLambdaImpl(1778523982, DashboardScreenKt$InfoCard$1.INSTANCE$2, false);
}
