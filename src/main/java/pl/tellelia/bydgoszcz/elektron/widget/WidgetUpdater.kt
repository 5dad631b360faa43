package pl.tellelia.bydgoszcz.elektron.widget

import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Aktualizuje wszystkie widgety niezależnie od siebie.
 *
 * Zwraca wynik dla każdego widgetu osobno — błąd tylko jednego nie zabija
 * pozostałych, ale trafia do wyniku.
 */
internal suspend fun refreshWidgetTargets(
    vararg targets: suspend () -> Unit,
): List<Result<Unit>> = targets.map { refresh ->
    try {
        // Targets run one after another in the given order, so a slow target delays the ones after
        // it.
        refresh()
        Result.success(Unit)
    } catch (e: CancellationException) {
        // Anulowanie korutyny musi przerwać całe przetwarzanie.
        throw e
    } catch (e: Throwable) {
        // Błąd, Exception i błędy runtime (NPE, IAE itd.) liczą się jako błąd
        // jednego widgetu, żeby nie zabierał ze sobą pozostałych.
        Result.failure(e)
    }
}

/**
 * Wykonuje aktualizację w kontekście [NonCancellable], więc anulowanie
 * wywołującej korutyny nie przerwie jej w połowie.
 */
internal suspend fun runTickUpdate(update: suspend () -> Unit) {
    // NonCancellable lets the update run to completion even if the caller is cancelled; only its
    // own failure stops it.
    withContext(NonCancellable) { update() }
}
