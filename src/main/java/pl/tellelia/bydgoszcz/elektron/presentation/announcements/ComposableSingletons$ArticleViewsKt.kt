/*
 * Holds the article views' two plain composable wrappers: the white close icon from selector 0 and
 * the white fallback icon from selector 9.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.announcements

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$ArticleViewsKt` {
    @JvmField
    val lambda_1: ComposableLambda =
            composableLambdaInstance(-1577615681, false, ArticleViewsLambda1.instance)

    @JvmField
    val lambda_2: ComposableLambda =
            composableLambdaInstance(897489256, false, ArticleViewsLambda1.instance9)
}
