/*
 * Handles live-lesson notification broadcasts off the main thread. goAsync keeps the broadcast
 * open, the scheduler comes from the Hilt singleton graph, and the intent action chooses between
 * dismissing, hiding for today and rescheduling, all within an 8-second limit.
 */
package pl.tellelia.bydgoszcz.elektron.work

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import java.util.concurrent.CancellationException

/** Odbiornik akcji powiadomienia lekcji na żywo. Obsługa jest przedłużona przez `goAsync`
 *  i kończy się po wykonaniu korutyny. */
internal class LiveLessonReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // goAsync must be called inside onReceive, and the returned pending result keeps the
        // broadcast alive until finish is called from the coroutine.
        val pending = goAsync()
        val appContext = context.applicationContext
        val scheduler = EntryPointAccessors
            .fromApplication(appContext, LiveLessonEntryPoint::class.java)
            .liveLessonScheduler()
        CoroutineScope(Dispatchers.Default).launch {
            try {
                // On timeout withTimeoutOrNull returns null instead of throwing, so a slow
                // scheduler call ends quietly and finish still runs.
                withTimeoutOrNull(8_000) {
                    // Any other action, including a null action, falls through to reschedule.
                    when (intent.action) {
                        "pl.tellelia.bydgoszcz.elektron.live.DISMISSED" -> scheduler.dismissed(AppClock.now())
                        "pl.tellelia.bydgoszcz.elektron.live.HIDE" -> {
                            Log.i("LiveLesson", "Ukryj na dziś")
                            scheduler.hideToday(AppClock.now())
                        }
                        else -> scheduler.reschedule()
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so it is not logged as a handling failure.
                throw e
            } catch (e: Exception) {
                Log.w("LiveLesson", "Nie udało się obsłużyć powiadomienia na żywo", e)
            } finally {
                // Runs after success, failure, timeout and cancellation, so the broadcast is
                // released on every path.
                pending.finish()
            }
        }
    }
}
