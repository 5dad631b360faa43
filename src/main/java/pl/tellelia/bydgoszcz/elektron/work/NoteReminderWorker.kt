/*
 * WorkManager counterpart of the alarm receiver: reads the key and revision from input data and
 * delivers the reminder through the injected scheduler.
 */
package pl.tellelia.bydgoszcz.elektron.work

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import java.util.concurrent.CancellationException

/** Dostarcza przypomnienie notatki z WorkManagera; po błędzie ponawia pracę,
 *  dopóki liczba prób jest mniejsza niż 3. */
@HiltWorker
internal class NoteReminderWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted parameters: WorkerParameters,
    private val scheduler: NoteReminderScheduler,
) : CoroutineWorker(context, parameters) {
    override suspend fun doWork(): Result = try {
        // A missing key skips delivery but still reports success, so no retry happens.
        inputData.getString("key")?.let {
            scheduler.deliver(it, inputData.getLong("revision", -1L), AppClock.now())
        }
        Result.success()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // runAttemptCount starts at 0, so failures on runs 0, 1 and 2 retry, and a failure on the
        // fourth run ends the work.
        if (runAttemptCount < 3) Result.retry() else Result.failure()
    }
}
