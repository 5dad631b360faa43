/*
 * Click action that opens a data source page through SafeUrls.open, picking one of two fixed
 * addresses by the busearch flag.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import android.content.Context
import pl.tellelia.bydgoszcz.elektron.presentation.common.SafeUrls

class OpenTransitSourceLambda(
    private val context: Context,
    private val busearch: Boolean
) : () -> Unit {
    override fun invoke() {
        SafeUrls.open(context, if (busearch) "https://busearch.pl/bydgoszcz" else "https://www.openstreetmap.org/copyright")
    }
}
