/*
 * Receives the system alarm for a note reminder and passes the note key and revision to the
 * reminder scheduler on a background coroutine. goAsync holds the broadcast open and the work is
 * capped at 8 seconds.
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

/** Wejście systemowego alarmu przypomnienia notatki. */
internal class NoteReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Without a note key there is nothing to deliver, so it returns before goAsync and leaves
        // no pending result open.
        val key = intent.getStringExtra("note_key") ?: return
        // A missing revision becomes -1 and is passed to deliver unchanged.
        val revision = intent.getLongExtra("note_revision", -1L)
        val pending = goAsync()
        val appContext = context.applicationContext
        val entryPoint = EntryPointAccessors.fromApplication(
            appContext,
            SystemEventsEntryPoint::class.java,
        )
        CoroutineScope(Dispatchers.Default).launch {
            try {
                withTimeoutOrNull(8_000) {
                    entryPoint.noteReminderScheduler().deliver(key, revision, AppClock.now())
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown rather than logged as a failed delivery.
                throw e
            } catch (e: Exception) {
                Log.w("NoteReminders", "Alarm: nie udało się dostarczyć przypomnienia notatki", e)
            } finally {
                // Releases the broadcast on every exit path, including timeout.
                pending.finish()
            }
        }
    }
}
