package pl.tellelia.bydgoszcz.elektron

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each lambda captures nothing, so one shared instance serves every call site.
 */
object `ComposableSingletons$ElektronActivityKt` {
    @JvmField
    val lambda_1: @Composable RowScope.() -> Unit = { Text(text = "Zezwól") }

    /**
     * RowScope receiver lets this fit row-scoped slots such as button content, as with lambda_1 and
     * lambda_6.
     */
    @JvmField
    val lambda_2: @Composable RowScope.() -> Unit = { Text(text = "Później") }

    @JvmField
    val lambda_3: @Composable () -> Unit = { Text(text = "Powiadomienia ze szkoły") }

    /**
     * Plain, receiver-less blocks like this one and lambda_3 fit slots that take a plain composable.
     */
    @JvmField
    val lambda_4: @Composable () -> Unit = {
        Text(
            text =
                "Możesz otrzymywać powiadomienia o nowych zastępstwach. Powiadomienia o ogłoszeniach oraz przypomnienia o lekcjach i notatkach są domyślnie wyłączone. Możesz je włączyć osobno w ustawieniach.",
        )
    }

    @JvmField
    val lambda_5: @Composable () -> Unit = { CircularProgressIndicator() }

    @JvmField
    val lambda_6: @Composable RowScope.() -> Unit = { Text(text = "OK") }

    @JvmField
    val lambda_7: @Composable () -> Unit = { Text(text = "Zmiana nie została zakończona") }
}
