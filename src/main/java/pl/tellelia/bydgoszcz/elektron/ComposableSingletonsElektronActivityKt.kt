package pl.tellelia.bydgoszcz.elektron

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Each lambda captures nothing, so one shared instance serves every call site; tracked = false is
 * valid only while the block reads no external state. Each key must stay unique among these
 * instances.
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
    internal val lambda_3 =
        composableLambdaInstance(
            key = -548983044,
            tracked = false,
            block = @Composable fun() { Text(text = "Powiadomienia ze szkoły") },
        ) as @Composable () -> Unit

    /**
     * Plain, receiver-less blocks like this one and lambda_3 fit slots that take a plain composable.
     */
    @JvmField
    internal val lambda_4 =
        composableLambdaInstance(
            key = 321838555,
            tracked = false,
            block = @Composable fun() {
                Text(
                    text =
                        "Możesz otrzymywać powiadomienia o nowych zastępstwach. Powiadomienia o ogłoszeniach oraz przypomnienia o lekcjach i notatkach są domyślnie wyłączone. Możesz je włączyć osobno w ustawieniach.",
                )
            },
        ) as @Composable () -> Unit

    @JvmField
    internal val lambda_5 =
        composableLambdaInstance(
            key = 1726260787,
            tracked = false,
            block = @Composable fun() { CircularProgressIndicator() },
        ) as @Composable () -> Unit

    @JvmField
    val lambda_6: @Composable RowScope.() -> Unit = { Text(text = "OK") }

    @JvmField
    internal val lambda_7 =
        composableLambdaInstance(
            key = -725789710,
            tracked = false,
            block = @Composable fun() { Text(text = "Zmiana nie została zakończona") },
        ) as @Composable () -> Unit
}
