/*
 * Holds the article sheet's two shared composable wrappers, built once from selectors 1 and 2 of
 * the RowScope-receiver class: a single text and an icon beside a label.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.announcements

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$AnnouncementArticleSheetKt` {
    @JvmField
    val lambda_1: ComposableLambda =
            composableLambdaInstance(-1146655181, false, AnnouncementsScreenLambda1.instance1)

    @JvmField
    val lambda_2: ComposableLambda =
            composableLambdaInstance(-669500710, false, AnnouncementsScreenLambda1.instance2)
}
