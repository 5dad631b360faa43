package pl.tellelia.bydgoszcz.elektron.probe

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

class ProbeContent(private val text: String) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Text(text)
    }
}

class ProbeF3(private val text: String) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        invokeContent(p2, p3) { Text(text) }
    }
}

@Suppress("UNCHECKED_CAST")
private fun invokeContent(composer: Any?, changed: Any?, content: @Composable () -> Unit): Any? =
    (content as Function2<Any?, Any?, Any?>).invoke(composer, changed)

fun LazyListScope.probe() {
    item(key = "a", content = composableLambdaInstance(1, true, ProbeF3("x")) as @Composable LazyItemScope.() -> Unit)
    item { ProbeContent("y").invoke(this) }
}

@Composable
fun ProbeButton() {
    TextButton(onClick = {}, content = ProbeF3("z") as @Composable RowScope.() -> Unit)
}
