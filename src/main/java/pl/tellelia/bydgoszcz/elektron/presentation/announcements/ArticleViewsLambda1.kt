/*
 * Chooses one of ten composable bodies with no receiver scope by an integer selector: close,
 * search, clear and delete-sweep icons, short texts, a longer message and a bare spinner. invoke
 * receives the composer and the change flags untyped and passes them, with the chosen body, to the
 * invokeContent imported from the common package. Each companion field fixes one selector, and the
 * ComposableSingletons objects wrap those fields with composableLambdaInstance.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.announcements

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.OpenInNew
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.DeleteSweep
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent

/** Composable lambdas without a receiver used by the announcement screens, selected by [classId]. */
@Suppress("FunctionName")
internal class ArticleViewsLambda1(private val classId: Int) : Function2<Any?, Any?, Any?> {
    /**
     * It takes two arguments rather than three because none of these bodies takes a receiver
     * scope.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Selectors outside 0 to 8 reach the else branch; instance9 is the field defined for it,
        // and lambda_2 of the article views singleton wraps that field.
        return when (classId) {
            // Tinted white like the else branch, while the other icons keep the default tint.
            0 -> invokeContent(p1, p2) {
                Icon(
                        imageVector = Icons.Outlined.Close,
                        contentDescription = "Zamknij",
                        tint = Color.White,
                )
            }

            1 -> invokeContent(p1, p2) {
                Text(text = "Szukaj w ogłoszeniach")
            }

            // Only the clearing icon in selector 3 has a content description; this search icon has
            // none.
            2 -> invokeContent(p1, p2) {
                Icon(
                        imageVector = Icons.Filled.Search,
                        contentDescription = null,
                )
            }

            3 -> invokeContent(p1, p2) {
                Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "Wyczyść wyszukiwanie",
                )
            }

            // Selectors 4, 5 and 6 form a set, a question, a longer message and a delete-sweep
            // icon, wrapped in that order as lambda_3, lambda_4 and lambda_5 of the announcements
            // screen singleton.
            4 -> invokeContent(p1, p2) {
                Text("Usunąć wszystkie z ulubionych?")
            }

            5 -> invokeContent(p1, p2) {
                Text(
                        "Usuniesz wszystkie zakładki, również te ukryte przez wyszukiwanie. Ogłoszenia i pobrana treść pozostaną w aplikacji."
                )
            }

            6 -> invokeContent(p1, p2) {
                Icon(
                        imageVector = Icons.Outlined.DeleteSweep,
                        contentDescription = "Usuń wszystkie z ulubionych",
                )
            }

            7 -> invokeContent(p1, p2) {
                Text("Wszystkie")
            }

            8 -> invokeContent(p1, p2) {
                CircularProgressIndicator()
            }

            else -> invokeContent(p1, p2) {
                Icon(
                        imageVector = Icons.AutoMirrored.Rounded.OpenInNew,
                        contentDescription = "Otwórz zdjęcie w przeglądarce",
                        tint = Color.White,
                )
            }
        }
    }

    companion object {
        val instance: ArticleViewsLambda1 = ArticleViewsLambda1(0)

        val instance1: ArticleViewsLambda1 = ArticleViewsLambda1(1)

        val instance2: ArticleViewsLambda1 = ArticleViewsLambda1(2)

        val instance3: ArticleViewsLambda1 = ArticleViewsLambda1(3)

        val instance4: ArticleViewsLambda1 = ArticleViewsLambda1(4)

        val instance5: ArticleViewsLambda1 = ArticleViewsLambda1(5)

        val instance6: ArticleViewsLambda1 = ArticleViewsLambda1(6)

        val instance7: ArticleViewsLambda1 = ArticleViewsLambda1(7)

        val instance8: ArticleViewsLambda1 = ArticleViewsLambda1(8)

        val instance9: ArticleViewsLambda1 = ArticleViewsLambda1(9)
    }

}

