/*
 * Refreshes widgets on an alarm broadcast. goAsync keeps the broadcast open while a coroutine on
 * Dispatchers.Default calls onTickFired and then updateNow. The pending result is finished whether
 * the update succeeds, fails or times out.
 */
package pl.tellelia.bydgoszcz.elektron.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Odświeża widżety po alarmie. Aktualizacja ma własny limit czasu,
 * a wynik rozgłoszenia jest zamykany zawsze, także po błędzie.
 */
class WidgetTickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val pending = goAsync()
        val updater = WidgetDataLoader.entryPoint(context).widgetUpdater()
        CoroutineScope(Dispatchers.Default).launch {
            try {
                updater.onTickFired()
                // A timeout yields null instead of throwing, so an update longer than 8000 ms is
                // dropped silently.
                withTimeoutOrNull(8_000) { updater.updateNow() }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Log.w("WidgetUpdater", "Nie udało się odświeżyć widżetów z alarmu", e)
            } finally {
                pending.finish()
            }
        }
    }
}
