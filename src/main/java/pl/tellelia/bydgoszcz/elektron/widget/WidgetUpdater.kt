package pl.tellelia.bydgoszcz.elektron.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.updateAll
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import java.time.Duration
import java.time.LocalDateTime
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.work.setAlarm
import pl.tellelia.bydgoszcz.elektron.work.toAlarmMillis

/**
 * Odświeża oba widżety: wczytuje ich stany, przy nieudanym wczytaniu zostawia ostatnie dobre,
 * i ustawia alarm na najbliższą chwilę, w której któryś się zmieni. Bez dokładnych alarmów tę rolę
 * przejmuje [WidgetTickWorker].
 */
class WidgetUpdater(private val context: Context) {

    /** Odświeżenie w tle przez [WidgetRefreshWorker], dla wywołań spoza korutyn. */
    fun requestUpdate() {
        WorkManager.getInstance(context).enqueueUniqueWork(
            REFRESH_WORK,
            ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequestBuilder<WidgetRefreshWorker>().build(),
        )
    }

    /** Alarm ticku przyszedł, więc zapasowa praca ticku nie jest już potrzebna. */
    fun onTickFired() {
        WorkManager.getInstance(context).cancelUniqueWork(TICK_WORK)
    }

    suspend fun updateNow() {
        val manager = GlanceAppWidgetManager(context)
        val hasDayPlan = manager.getGlanceIds(DayPlanWidget::class.java).isNotEmpty()
        val hasSubs = manager.getGlanceIds(SubstitutionsWidget::class.java).isNotEmpty()
        val entry = WidgetDataLoader.entryPoint(context)
        val now = AppClock.now()
        val results = refreshWidgetTargets(
            {
                if (hasDayPlan) {
                    dayPlan = retainWidgetData(dayPlan ?: WidgetState.Failed, WidgetDataLoader.loadDayPlan(entry, now))
                    WidgetDataVersion.bump()
                    DayPlanWidget().updateAll(context)
                }
            },
            {
                if (hasSubs) {
                    substitutions = retainSubsWidgetData(
                        substitutions ?: SubsWidgetState.Failed,
                        WidgetDataLoader.loadSubstitutions(entry, now),
                    )
                    WidgetDataVersion.bump()
                    SubstitutionsWidget().updateAll(context)
                }
            },
        )
        val tickAt = listOfNotNull(
            dayPlan?.takeIf { hasDayPlan }?.let { widgetTickAt(it, now) },
            substitutions?.takeIf { hasSubs }?.let { subsWidgetTickAt(it, now) },
        ).minOrNull()
        scheduleTick(tickAt, now)
        results.forEach { result ->
            result.exceptionOrNull()?.let { Log.w("WidgetUpdater", "Nie udało się odświeżyć widżetu", it) }
        }
    }

    private fun scheduleTick(at: LocalDateTime?, now: LocalDateTime) {
        val work = WorkManager.getInstance(context)
        val alarm = PendingIntent.getBroadcast(
            context, REQUEST_TICK,
            Intent(context, WidgetTickReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        if (at == null) {
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(alarm)
            work.cancelUniqueWork(TICK_WORK)
            return
        }
        if (setAlarm(context, at.toAlarmMillis(), alarm)) {
            work.cancelUniqueWork(TICK_WORK)
        } else {
            // An inexact alarm may come late; the worker covers the tick as well.
            work.enqueueUniqueWork(
                TICK_WORK,
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequestBuilder<WidgetTickWorker>()
                    .setInitialDelay(Duration.between(now, at).toMillis().coerceAtLeast(0L), TimeUnit.MILLISECONDS)
                    .build(),
            )
        }
    }

    companion object {
        private const val REFRESH_WORK = "widget_refresh"
        private const val TICK_WORK = "widget_tick"
        private const val REQUEST_TICK = 44

        /** Ostatnie stany widżetów w tym procesie; widżety je pokazują. */
        @Volatile
        var dayPlan: WidgetState? = null
            internal set

        @Volatile
        var substitutions: SubsWidgetState? = null
            internal set
    }
}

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
