package pl.tellelia.bydgoszcz.elektron.presentation.transit

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitLiveRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.departures
import java.util.concurrent.CancellationException

// Fetches every board concurrently. Per-board failures are isolated:
// a thrown exception is converted to `null` so a sibling board's success
// is never poisoned. `CancellationException` is not swallowed — it is
// rethrown ahead of the broad `Throwable` catch so cancellation still
// propagates.
internal suspend fun fetchAllBoards(
    repository: TransitLiveRepository,
    boards: List<Pair<String, String>>,
) = coroutineScope {
    // Every async starts before any await, so fetches overlap and results keep the order of
    // `boards`.
    boards.map { board ->
        async {
            val raw = try {
                repository.departures(board.first, board.second)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                null
            }
            // Keeping the board with its result lets callers match a null failure to the board it
            // came from.
            board to raw
        }
    }.map { it.await() }
}
