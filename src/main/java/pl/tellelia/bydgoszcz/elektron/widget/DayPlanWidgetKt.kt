@file:JvmName("DayPlanWidgetKt")

package pl.tellelia.bydgoszcz.elektron.widget

/**
 * Polish plural: 1 lekcja, 2–4 lekcje, 5 lekcji, 12–14 lekcji, 22 lekcje, 0 lekcji.
 */
internal fun lessonsWord(n: Int): String =
    if (n == 1) {
        "lekcja"
    } else if (n % 10 in 2..4 && n % 100 !in 12..14) {
        "lekcje"
    } else {
        "lekcji"
    }

private const val TAG = "DayPlanWidget"
