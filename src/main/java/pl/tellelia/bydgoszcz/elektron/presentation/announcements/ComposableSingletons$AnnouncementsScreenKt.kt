/*
 * Keeps the announcements screen's twelve composable wrappers as static fields, mixing scoped
 * bodies from AnnouncementsScreenLambda1 and plain ones from ArticleViewsLambda1. Each field calls
 * composableLambdaInstance once, with an integer key, false for the tracked flag and the shared
 * instance to run. @JvmField exposes each one as a plain static field.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.announcements

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$AnnouncementsScreenKt` {
    @JvmField
    val lambda_1: ComposableLambda =
            composableLambdaInstance(-1039909231, false, AnnouncementsScreenLambda1.instance)

    @JvmField
    val lambda_2: ComposableLambda =
            composableLambdaInstance(1331807635, false, AnnouncementsScreenLambda1.instance3)

    /**
     * lambda_3, lambda_4 and lambda_5 wrap selectors 4, 5 and 6 of the plain class, in that order.
     */
    @JvmField
    val lambda_3: ComposableLambda =
            composableLambdaInstance(-528563304, false, ArticleViewsLambda1.instance4)

    @JvmField
    val lambda_4: ComposableLambda =
            composableLambdaInstance(-1490188519, false, ArticleViewsLambda1.instance5)

    @JvmField
    val lambda_5: ComposableLambda =
            composableLambdaInstance(-2032962037, false, ArticleViewsLambda1.instance6)

    @JvmField
    val lambda_6: ComposableLambda =
            composableLambdaInstance(163650896, false, ArticleViewsLambda1.instance7)

    /**
     * lambda_7 and lambda_9 wrap LazyItemScope bodies and must be called where that receiver
     * exists, while lambda_1 and lambda_2 need a RowScope.
     */
    @JvmField
    val lambda_7: ComposableLambda =
            composableLambdaInstance(-1816845725, false, AnnouncementsScreenLambda1.instance4)

    @JvmField
    val lambda_8: ComposableLambda =
            composableLambdaInstance(-863089995, false, ArticleViewsLambda1.instance8)

    @JvmField
    val lambda_9: ComposableLambda =
            composableLambdaInstance(710536835, false, AnnouncementsScreenLambda1.instance5)

    @JvmField
    val lambda_10: ComposableLambda =
            composableLambdaInstance(-1395162984, false, ArticleViewsLambda1.instance1)

    @JvmField
    val lambda_11: ComposableLambda =
            composableLambdaInstance(2005869401, false, ArticleViewsLambda1.instance2)

    @JvmField
    val lambda_12: ComposableLambda =
            composableLambdaInstance(761229842, false, ArticleViewsLambda1.instance3)
}
