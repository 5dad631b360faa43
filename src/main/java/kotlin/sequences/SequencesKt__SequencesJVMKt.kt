@file:JvmName("SequencesKt__SequencesJVMKt")

package kotlin.sequences

import android.Manifest
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.rounded.DirectionsTransit
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.io.Closeable
import java.io.IOException
import java.security.cert.Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.ReceiveChannel
import okhttp3.CipherSuite
import okhttp3.Handshake
import okhttp3.TlsVersion
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.immutableListOf
import pl.tellelia.bydgoszcz.elektron.ElektronActivity
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDirection
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourneys
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitLive
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.launcher.AppIcon
import pl.tellelia.bydgoszcz.elektron.launcher.component
import pl.tellelia.bydgoszcz.elektron.presentation.common.DelayedLoading
import pl.tellelia.bydgoszcz.elektron.presentation.common.ElektronCard
import pl.tellelia.bydgoszcz.elektron.presentation.common.LocalScreenVisible
import pl.tellelia.bydgoszcz.elektron.presentation.common.SectionTitle
import pl.tellelia.bydgoszcz.elektron.presentation.common.rememberNow
import pl.tellelia.bydgoszcz.elektron.presentation.setup.SetupContent
import pl.tellelia.bydgoszcz.elektron.presentation.setup.SetupViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.transit.JourneyCard
import pl.tellelia.bydgoszcz.elektron.presentation.transit.SkeletonJourneyCard
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitScreen
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.transit.formatTransitTime

/**
 * Volatile so a write from one thread is seen when refresh builds the list on another.
 */
@JvmField
@Volatile
var transitTab: Boolean = false

@Composable
public fun DashboardDeparture(
    viewModel: TransitViewModel,
    direction: TransitDirection?,
    onOpen: () -> Unit,
) {
    val settings by viewModel.settings.collectAsStateWithLifecycle()
    val commute by viewModel.commute.collectAsStateWithLifecycle()
    // Nothing is shown until settings are loaded without failure and dashboard display is enabled.
    if (direction == null || !settings.ready || settings.failed || !settings.preferences.showOnDashboard) return
    // Only the direction the commute state currently targets is rendered.
    if (commute.direction != direction) return
    var configuring by rememberSaveable { mutableStateOf(false) }
    // Bez celu podróży kliknięcie otwiera konfigurację, w przeciwnym razie przechodzi dalej.
    val open: () -> Unit = {
        if (settings.preferences.destination == null) configuring = true else onOpen()
    }
    if (configuring) {
        Dialog(
            onDismissRequest = { configuring = false },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) { TransitScreen(viewModel, { configuring = false }, autoLocate = false) }
    }
    val toSchool = direction == TransitDirection.TO_SCHOOL
    val title = if (toSchool) "Dojazd do szkoły" else "Powrót ze szkoły"
    SectionTitle(title, Icons.Rounded.DirectionsTransit, Modifier.padding(bottom = 10.dp))
    val preferences = settings.preferences
    if (preferences.destination == null) {
        ElektronCard(onClick = open) {
            Column {
                Text("Skonfiguruj dojazd do Elektrona", fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
                Text("Wybierz przystanek docelowy lub silniejszą relację w Przejazdach.", style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 5.dp))
                androidx.compose.material3.Icon(Icons.AutoMirrored.Rounded.ArrowForward, "Otwórz konfigurację", Modifier.padding(top = 8.dp).size(18.dp), tint = MaterialTheme.colorScheme.primary)
            }
        }
        return
    }
    val visible = LocalScreenVisible.current
    val owner = LocalLifecycleOwner.current
    // Any key change disposes the old watch (watching off) before starting a new one for the
    // current visibility.
    DisposableEffect(viewModel, visible, direction, preferences.destination.key, preferences.preferredOrigin?.key, preferences.allowTransfers, owner) {
        viewModel.watchLive(owner, visible)
        onDispose { viewModel.watchLive(owner, false) }
    }
    // The tick fires every 60 s. nowMs is read again from AppClock only when the tick changes.
    val now by rememberNow(intervalMillis = 60_000)
    val nowMs = remember(now) { AppClock.millis() }
    // Refresh reruns on every minute tick as well as on route or visibility changes.
    LaunchedEffect(visible, now, direction, preferences.destination.key, preferences.preferredOrigin?.key, preferences.allowTransfers) { viewModel.refresh(visible, owner) }
    val journeys by viewModel.journeys.collectAsStateWithLifecycle()
    val live by viewModel.live.collectAsStateWithLifecycle()
    val loading by viewModel.journeyLoading.collectAsStateWithLifecycle()
    val error by viewModel.journeyError.collectAsStateWithLifecycle()
    // A result fetched for a different query is treated as absent.
    val fetched = journeys?.takeIf { viewModel.matchesCurrent(it) }
    val arrivalTarget = if (toSchool) commute.targetMs else null
    val journey = remember(fetched, nowMs, preferences.preferredOrigin?.key, preferences.allowTransfers, live, arrivalTarget) {
        // The preferred origin is ignored when going to school.
        var all = TransitJourneys.upcoming(fetched?.journeys.orEmpty(), nowMs, preferences.preferredOrigin.takeUnless { toSchool }, preferences.allowTransfers, live)
        // Bez wybranego przystanku startowego zostają tylko połączenia osiągalne pieszo.
        if (preferences.preferredOrigin == null) all = TransitJourneys.walkable(all, nowMs, live)
        // To school: the first journey anchored to the arrival target, otherwise the first
        // upcoming one. From school: the one with the earliest live expected time.
        if (toSchool) TransitJourneys.anchorToSchool(all, arrivalTarget, live).firstOrNull() ?: all.firstOrNull() else all.minByOrNull { TransitLive.expected(it, live) }
    }
    Column(verticalArrangement = Arrangement.Top) {
        when {
            // A found journey is shown even while loading or after an error. In that case the
            // error appears as the note below.
            journey != null -> JourneyCard(journey, nowMs, "", open, live[journey.key], arrivalTarget)
            loading          -> DelayedLoading { SkeletonJourneyCard(toSchool) }
            else             -> ElektronCard(onClick = open) { Text(error ?: "Brak najbliższych połączeń.", style = MaterialTheme.typography.bodyMedium) }
        }
        fetched?.let { checkedAt ->
            Text("Ostatnio sprawdzono: ${formatTransitTime(checkedAt.fetchedAt, nowMs)}", style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 4.dp))
        }
        fetched?.takeIf { it.partialFailure }?.let {
            Text("Sprawdzono tylko część stanowisk. Lista może być niepełna.", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
        }
        error?.takeIf { journey != null }?.let {
            Text("Nie udało się odświeżyć. Wyświetlam zapisane połączenie.", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
        }
    }
}

@Composable
fun SetupScreen(model: SetupViewModel = hiltViewModel()) {
    val classes by model.classes.collectAsStateWithLifecycle()
    val loading by model.loading.collectAsStateWithLifecycle()
    val error by model.error.collectAsStateWithLifecycle()
    val changedFrom by model.changedFrom.collectAsStateWithLifecycle()

    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
    ) {
        SetupContent(
            model = model,
            classes = classes,
            changedFrom = changedFrom,
            loading = loading,
            error = error,
        )
    }
}

internal fun log(task: Task, queue: TaskQueue, message: String) {
    // "%-22s" pads the message on the right to 22 columns so task names line up.
    TaskRunner.logger.fine("${queue.name} ${String.format("%-22s", message)}: ${task.name}")
}

/**
 * Returns false when the API 33+ runtime permission is denied or notifications are off for the
 * app. If the service or the "elektron_live" channel is missing, the result is true. Only a
 * channel set to IMPORTANCE_NONE blocks it.
 */
internal fun canPost(context: Context): Boolean {
    if (Build.VERSION.SDK_INT >= 33 &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
    ) return false
    if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return false
    val nm = context.getSystemService(NotificationManager::class.java) ?: return true
    val ch = nm.getNotificationChannel("elektron_live") ?: return true
    return ch.importance != NotificationManager.IMPORTANCE_NONE
}

/**
 * Null means unknown: below API 36, no service, or the reflective call failed for any reason,
 * including a missing method.
 */
internal fun canPostPromoted(context: Context): Boolean? {
    if (Build.VERSION.SDK_INT < 36) return null
    val nm = context.getSystemService(NotificationManager::class.java) ?: return null
    return runCatching {
        nm.javaClass.getMethod("canPostPromotedNotifications").invoke(nm) as Boolean
    }.getOrNull()
}

internal inline fun ReceiveChannel<*>.cancelConsumed(cause: Throwable?) {
    // An existing CancellationException is reused as is. Any other cause, including null, is
    // wrapped so the channel always gets a cancellation.
    cancel(cause as? CancellationException ?: CancellationException("Channel was consumed, consumer had failed", cause))
}

/**
 * A null receiver does nothing. An IOException from close is printed and not rethrown; other
 * exceptions still propagate.
 */
internal fun Closeable?.closeStream() {
    try {
        this?.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
}

@Suppress("UNCHECKED_CAST")
internal fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(receiver: R, completion: Continuation<T>): Continuation<Unit> {
    if (this is BaseContinuationImpl) return create(receiver, completion)
    val block = this as Function2<R, Continuation<T>, Any?>
    val context = completion.context
    // Zwykła funkcja zawieszająca dostaje kontynuację startową; bez kontekstu wystarcza wersja ograniczona.
    return if (context === EmptyCoroutineContext) {
        object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
            private var started = false

            override fun invokeSuspend(result: Result<Any?>): Any? {
                val value = result.getOrThrow()
                if (started) return value
                started = true
                return block.invoke(receiver, this as Continuation<T>)
            }
        }
    } else {
        object : ContinuationImpl(completion as Continuation<Any?>, context) {
            private var started = false

            override fun invokeSuspend(result: Result<Any?>): Any? {
                val value = result.getOrThrow()
                if (started) return value
                started = true
                return block.invoke(receiver, this as Continuation<T>)
            }
        }
    }
}

/**
 * Rounds to the nearest unit and pads to 6 columns so log lines align. Units switch at 999_500 so
 * values never print as 1000: 999_499 ns gives (999_499 + 500) / 1_000 = 999 µs, and 999_500 ns
 * gives (999_500 + 500_000) / 1_000_000 = 1 ms. Negative values subtract the half step, because
 * integer division truncates toward zero.
 */
internal fun formatDuration(durationNanos: Long): String {
    return "%6s".format(when {
        durationNanos <= -999_500_000 -> "${(durationNanos - 500_000_000) / 1_000_000_000} s "
        durationNanos <= -999_500 -> "${(durationNanos - 500_000) / 1_000_000} ms"
        durationNanos <= 0 -> "${(durationNanos - 500) / 1_000} \u00b5s"
        durationNanos < 999_500 -> "${(durationNanos + 500) / 1_000} \u00b5s"
        durationNanos < 999_500_000 -> "${(durationNanos + 500_000) / 1_000_000} ms"
        else -> "${(durationNanos + 500_000_000) / 1_000_000_000} s "
    })
}

@Throws(IOException::class)
internal fun SSLSession.get(): Handshake {
    // A null suite or protocol throws IllegalStateException. The NULL suites and "NONE" throw
    // IOException, because they mean no handshake was negotiated.
    val cipherSuiteString = cipherSuite ?: throw IllegalStateException("cipherSuite == null")
    if (cipherSuiteString == "SSL_NULL_WITH_NULL_NULL" || cipherSuiteString == "TLS_NULL_WITH_NULL_NULL") {
        throw IOException("cipherSuite == $cipherSuiteString")
    }

    val cipherSuite = CipherSuite.forJavaName(cipherSuiteString)

    val tlsVersionString = protocol ?: throw IllegalStateException("tlsVersion == null")
    if (tlsVersionString == "NONE") throw IOException("tlsVersion == NONE")
    val tlsVersion = TlsVersion.forJavaName(tlsVersionString)

    // An unverified peer yields an empty list instead of an exception.
    val peerCertificates: List<Certificate> = try {
        this.peerCertificates?.let { immutableListOf(*it) } ?: emptyList()
    } catch (_: SSLPeerUnverifiedException) {
        emptyList()
    }

    val localCertificates = this.localCertificates?.let { immutableListOf(*it) } ?: emptyList()

    return Handshake(
        tlsVersion,
        cipherSuite,
        localCertificates,
    ) { peerCertificates }
}

@Suppress("UNCHECKED_CAST")
internal fun <T> Continuation<T>.intercepted(): Continuation<T> =
    (this as? ContinuationImpl)?.intercepted() as Continuation<T>? ?: this

internal fun <T> iterator(block: suspend SequenceScope<T>.() -> Unit): Iterator<T> {
    val iterator = SequenceBuilderIterator<T>()
    // The iterator is both receiver and completion. The block does not start until the iterator
    // runs nextStep.
    iterator.nextStep = block.createCoroutineUnintercepted(receiver = iterator, completion = iterator)
    return iterator
}

/**
 * Publikuje dynamiczne skróty aplikacji dla aktywnego wariantu ikony z [AppIcon].
 * Błędy ShortcutManagera są tylko logowane.
 */
internal fun refresh(context: Context) {
    val manager = context.getSystemService(ShortcutManager::class.java) ?: return
    // A DEFAULT component left in its default state counts as active, but other variants must be
    // explicitly enabled. The first match wins, and DEFAULT is the fallback.
    val active = AppIcon.entries.firstOrNull { variant ->
        val state = context.packageManager.getComponentEnabledSetting(context.component(variant))
        (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT &&
            variant == AppIcon.DEFAULT) ||
            state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
    } ?: AppIcon.DEFAULT
    val labels = buildList {
        add(Triple("plan", "timetable", "Plan lekcji"))
        add(Triple("zastepstwa", "substitutions", "Zastępstwa"))
        if (transitTab) add(Triple("odjazdy", "transit", "Przejazdy"))
        add(Triple("ogloszenia", "announcements", "Ogłoszenia"))
        add(Triple("start", "dashboard", "Strona główna"))
    }
    // Rank follows list order, so hiding the transit entry shifts the ranks of the entries after
    // it.
    val shortcuts = labels.mapIndexed { index, (id, action, label) ->
        ShortcutInfo.Builder(context, id)
            .setShortLabel(label)
            .setLongLabel(label)
            .setIcon(Icon.createWithResource(context, active.iconRes))
            .setActivity(ComponentName(context.packageName, active.alias))
            .setIntent(
                Intent(context, ElektronActivity::class.java)
                    .setAction(Intent.ACTION_VIEW)
                    .putExtra("elektron_shortcut", action),
            )
            .setRank(index)
            .build()
    }

    // Skrót odjazdów jest włączany lub wyłączany razem z zakładką Przejazdy;
    // lista dynamicznych skrótów jest nadpisywana tylko wtedy, gdy się zmieniła.
    try {
        if (transitTab) {
            manager.enableShortcuts(listOf("odjazdy"))
        } else {
            manager.disableShortcuts(listOf("odjazdy"), "Zakładka Przejazdy jest wyłączona")
        }
        // Only id, short label, activity and rank are compared. The activity alias changes with
        // the icon variant.
        val signature = { list: List<ShortcutInfo> ->
            list.map { listOf(it.id, it.shortLabel?.toString(), it.activity, it.rank) }
        }
        if (signature(manager.dynamicShortcuts) != signature(shortcuts)) manager.dynamicShortcuts = shortcuts
    } catch (error: Throwable) {
        Log.w("AppShortcuts", "Nie udało się zapisać skrótów", error)
    }
}

@Suppress("UNCHECKED_CAST")
internal fun <R, T> (suspend R.() -> T).wrapWithContinuationImpl(receiver: R, completion: Continuation<T>): Any? {
    val context = completion.context
    val newCompletion: BaseContinuationImpl = if (context === EmptyCoroutineContext) {
        object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
            override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
        }
    } else {
        object : ContinuationImpl(completion as Continuation<Any?>, context) {
            override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
        }
    }
    return (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, newCompletion as Continuation<T>)
}
