package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import java.time.LocalDate
import java.time.LocalDateTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

/**
 * Czy ekran jest widoczny; przy `false` [rememberNow] nie odświeża czasu.
 */
val LocalScreenVisible = staticCompositionLocalOf { true }

/**
 * Emituje od razu, a potem na początku każdego okresu [periodMs] według [AppClock].
 * Każda zmiana [AppClock.offset] uruchamia odliczanie od nowa.
 */
private fun minuteTicker(periodMs: Long = 60_000L): Flow<Unit> =
    AppClock.offset.transformLatest {
        emitAll(flow {
            // The first value comes at once, so collectors need not wait for the period boundary.
            emit(Unit)
            while (true) {
                // czekamy do najbliższej wielokrotności okresu według zegara aplikacji
                delay(periodMs - AppClock.millis() % periodMs)
                emit(Unit)
            }
        })
    }

/**
 * Bieżąca data według [AppClock]; emituje tylko przy zmianie dnia.
 */
fun currentDateFlow(): Flow<LocalDate> =
    minuteTicker(60_000L)
        .map { AppClock.now().toLocalDate() }
        .distinctUntilChanged()

/**
 * Daje bieżącą datę i godzinę ([AppClock.now]) odświeżaną na początku każdego okresu
 * [periodMs], dopóki ekran jest widoczny i co najmniej w stanie STARTED.
 * Zmiana przesunięcia [AppClock.offset] tworzy stan od nowa.
 */
@Composable
fun rememberNow(periodMs: Long = 60_000L): MutableState<LocalDateTime> {
    val visible = LocalScreenVisible.current

    val lifecycleOwner = LocalLifecycleOwner.current

    // Read as state so a clock shift recomposes and restarts the ticker.
    val offset = AppClock.offset
        .collectAsState()
        .value

    // Keys match the effect below, so any change of owner, period, visibility or offset starts a
    // fresh state with the current time.
    val ticker = remember(lifecycleOwner, periodMs, visible, offset) {
        // neverEqualPolicy makes every write notify readers, even when the new time equals the old
        // one.
        mutableStateOf(AppClock.now(), neverEqualPolicy())
    }

    LaunchedEffect(lifecycleOwner, periodMs, visible, offset) {
        // The loop is cancelled below STARTED and restarted, with an immediate refresh, on
        // returning.
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // niewidoczny ekran nie potrzebuje odświeżania
            if (!visible) return@repeatOnLifecycle
            while (true) {
                ticker.value = AppClock.now()

                // czekamy do najbliższej wielokrotności okresu według zegara aplikacji
                val nowMillis = AppClock.millis()
                // Always between 1 and periodMs, so the loop never spins; e.g. periodMs 60000 at
                // 125000 ms gives a 55000 ms wait.
                val dist = periodMs - nowMillis % periodMs
                delay(dist)
            }
        }
    }

    return ticker
}
