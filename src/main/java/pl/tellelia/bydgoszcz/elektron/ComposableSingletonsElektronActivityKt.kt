/*
 * Holds fixed pieces of Compose content as lambda instances built once. The Row-scoped lambdas are
 * button labels that take the composer and change flags directly, and may skip when nothing
 * changed. The other lambdas are a title, a message, a progress spinner and a notice, cast to
 * plain composable functions. Each key is an unexplained constant that only needs to stay distinct
 * from the others.
 */
package pl.tellelia.bydgoszcz.elektron

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent

/**
 * Each field is built once when the object loads, so every caller reuses that one instance rather
 * than creating a new lambda per composition.
 */
object `ComposableSingletons$ElektronActivityKt` {
    @JvmField
    internal val lambda_1 =
        composableLambdaInstance(
            key = -1584733341,
            tracked = false,
            block = fun RowScope.(composer: Composer, changed: Int) {
                // The receiver holds the first slot of the change flags, so the lambda's own
                // "unchanged" bit is bit 4.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    // With changed = 16, the mask gives 16 and the lambda skips if the composer is
                    // skipping. With changed = 17 or 0, the mask gives 17 or 0 and the label is
                    // emitted again.
                    composer.skipToGroupEnd()
                } else {
                    invokeContent(composer, 0) { Text(text = "Zezwól") }
                }
            },
        ).asContent<@Composable RowScope.() -> Unit>()

    @JvmField
    internal val lambda_2 =
        composableLambdaInstance(
            key = 156909857,
            tracked = false,
            block = fun RowScope.(composer: Composer, changed: Int) {
                // Same skip rule as the first label.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    invokeContent(composer, 0) { Text(text = "Później") }
                }
            },
        ).asContent<@Composable RowScope.() -> Unit>()

    /**
     * A composable lambda with no receiver takes the composer and change flags at runtime, so its
     * arity is 2 and the plain cast passes.
     */
    @JvmField
    internal val lambda_3 =
        composableLambdaInstance(
            key = -548983044,
            tracked = false,
            block = @Composable fun() { Text(text = "Powiadomienia ze szkoły") },
        ) as @Composable () -> Unit

    @JvmField
    internal val lambda_4 =
        composableLambdaInstance(
            key = 321838555,
            tracked = false,
            block = @Composable fun() {
                // This has no skip check, so the text is emitted whenever the lambda is invoked.
                Text(
                    text =
                        "Możesz otrzymywać powiadomienia o nowych zastępstwach. Powiadomienia o ogłoszeniach oraz przypomnienia o lekcjach i notatkach są domyślnie wyłączone. Możesz je włączyć osobno w ustawieniach.",
                )
            },
        ) as @Composable () -> Unit

    /**
     * Called with no progress value, the indicator is indeterminate and keeps spinning while it
     * stays in the composition.
     */
    @JvmField
    internal val lambda_5 =
        composableLambdaInstance(
            key = 1726260787,
            tracked = false,
            block = @Composable fun() { CircularProgressIndicator() },
        ) as @Composable () -> Unit

    @JvmField
    internal val lambda_6 =
        composableLambdaInstance(
            key = 302521067,
            tracked = false,
            block = fun RowScope.(composer: Composer, changed: Int) {
                // Same skip rule as the other Row-scoped labels.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    invokeContent(composer, 0) { Text(text = "OK") }
                }
            },
        ).asContent<@Composable RowScope.() -> Unit>()

    /**
     * Shown as a plain title-style content block, like the other receiver-less lambdas.
     */
    @JvmField
    internal val lambda_7 =
        composableLambdaInstance(
            key = -725789710,
            tracked = false,
            block = @Composable fun() { Text(text = "Zmiana nie została zakończona") },
        ) as @Composable () -> Unit

    /**
     * Hands a lambda instance on as the composable type of its block; a cast with `as` would check
     * the arity by the first function interface the instance implements (2).
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> ComposableLambda.asContent(): T = this as T
}
