/*
 * Builds the activity's Compose content as a two-argument function object whose classId picks one
 * of two bodies. A nonzero classId draws a TextButton whose click calls the coordinator's
 * consumeOperationError. Zero collects app state, sync errors, the pending deep link and
 * personalization as lifecycle-aware state, and remembers notification prefs, a widget-pin flag
 * and any saved crash report. It then starts the startup, shortcut-sync and dark-mode effects and
 * draws the content inside ElektronTheme. Each remembered value sits in its own replace group, so
 * recomposition reads it back from the same slot and rebuilds it only when its keys change.
 */
package pl.tellelia.bydgoszcz.elektron

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

import kotlinx.coroutines.CoroutineScope

import pl.tellelia.bydgoszcz.elektron.domain.repository.ThemeMode
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator
import pl.tellelia.bydgoszcz.elektron.presentation.common.ElektronAppViewModel.AppState
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent
import pl.tellelia.bydgoszcz.elektron.presentation.common.theme.ThemeKt

/**
 * Both bodies take a Composer and a Number of changed flags; 0 selects the full screen and any
 * other classId the error-dismiss button.
 */
class `ElektronActivity$onCreate$1`(
    private val activity: ElektronActivity,
    private val classId: Int,
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        if (classId != 0) {
            val c = p1 as Composer
            val changed = p2 as Number
            // The body is skipped only when the low two bits of the changed flags equal 2 and the
            // composer can skip; skipToGroupEnd then keeps the previous output.
            if (changed.toInt() and 0x3 != 2 || !c.skipping) {
                val coordinator: SyncCoordinator = activity.coordinator
                c.startReplaceGroup(-1384956584)
                val coordinatorChanged = c.changedInstance(coordinator)
                var l = c.rememberedValue()
                // The click callback is rebuilt when the coordinator instance changes, so a click
                // always reaches the current coordinator's consumeOperationError.
                if (coordinatorChanged || l === Composer.Empty) {
                    l = coordinator::consumeOperationError
                    c.updateRememberedValue(l)
                }
                c.endReplaceGroup()
                invokeContent(c, 0) { TextButton(l as () -> Unit, content = `ComposableSingletons$ElektronActivityKt`.lambda_6) }
            } else {
                c.skipToGroupEnd()
            }
            return Unit
        } else {
            val c = p1 as Composer
            val changed = p2 as Number
            if (changed.toInt() and 0x3 != 2 || !c.skipping) {
                invokeContent(c, 0) {
                    // `ui` is a State, not a snapshot, so each `ui.value` read below sees the
                    // latest AppState and makes this scope recompose when it changes.
                    val ui = activity.appViewModel.state.collectAsStateWithLifecycle()
                    c.startReplaceGroup(-1881281628)
                    var rememberedPrefs = c.rememberedValue()
                    val empty = Composer.Empty
                    // Remembered with no keys, so the "notification_permission" prefs are looked
                    // up only on the first composition and reused afterwards.
                    if (rememberedPrefs === empty) {
                        rememberedPrefs = activity.getSharedPreferences("notification_permission",
                            Context.MODE_PRIVATE)
                        c.updateRememberedValue(rememberedPrefs)
                    }
                    val notifPrefs = rememberedPrefs as SharedPreferences
                    c.endReplaceGroup()
                    c.startReplaceGroup(-1881277988)
                    var rememberedFlag = c.rememberedValue()
                    if (rememberedFlag === empty) {
                        // Starts false and is shared by the startup effect and the content, so a
                        // change made by one is seen by the other.
                        rememberedFlag = mutableStateOf(false)
                        c.updateRememberedValue(rememberedFlag)
                    }
                    val shouldAskAfterWidgetPin = rememberedFlag as MutableState<Boolean>
                    c.endReplaceGroup()
                    val isReady: Boolean? = (ui.value as AppState).isReady
                    val selectedClassId = (ui.value as AppState).selectedClassId
                    val groupsConfiguredFor = (ui.value as AppState).groupsConfiguredFor
                    c.startReplaceGroup(-1881273506)
                    // `or` is used rather than `||` so all three changed checks always run and the
                    // composer's slot reads stay in step; any change rebuilds the startup lambda.
                    val startChanged = c.changed(ui) or c.changedInstance(activity) or c.changedInstance(notifPrefs)
                    var rememberedStart = c.rememberedValue()
                    if (startChanged || rememberedStart === empty) {
                        rememberedStart = `ElektronActivity$onCreate$1$1$1`(activity, notifPrefs, ui,
                            shouldAskAfterWidgetPin)
                        c.updateRememberedValue(rememberedStart)
                    }
                    val lambda = rememberedStart as suspend (CoroutineScope) -> Unit
                    c.endReplaceGroup()
                    // The startup effect restarts whenever readiness or the class/group selection changes
                    LaunchedEffect(isReady, selectedClassId, groupsConfiguredFor) { lambda(this) }
                    val coordinator: SyncCoordinator = activity.coordinator
                    val syncOperationError = coordinator.operationError.collectAsStateWithLifecycle()
                    val deeplinkState = activity.pendingDeepLink.collectAsStateWithLifecycle()
                    val personalization = activity.appViewModel.personalization.collectAsStateWithLifecycle()
                    c.startReplaceGroup(-1881247261)
                    var rememberedCrash = c.rememberedValue()
                    // The crash file is read only when this slot is empty, that is, once while the
                    // content stays in composition, not on every recomposition.
                    if (rememberedCrash === empty) {
                        // Contents of last_crash.txt; a missing, blank or unreadable file gives null
                        val report: String? = try {
                            File(activity.filesDir, "last_crash.txt").takeIf { it.exists() }
                                ?.let { crashFile ->
                                    InputStreamReader(FileInputStream(crashFile), Charsets.UTF_8).use { it.readText() }
                                }
                                ?.takeIf { !it.isBlank() }
                        } catch (e: Exception) {
                            null
                        }
                        rememberedCrash = mutableStateOf(report)
                        c.updateRememberedValue(rememberedCrash)
                    }
                    val crashReport = rememberedCrash as MutableState<*>
                    c.endReplaceGroup()
                    val themeMode = (ui.value as AppState).themeMode
                    c.startReplaceGroup(-1881244054)
                    // SYSTEM follows the device: with system dark mode on, isDarkResolved is true.
                    // LIGHT and DARK ignore the device and give false and true.
                    val isDarkResolved: Boolean = when (themeMode) {
                        ThemeMode.SYSTEM -> isSystemInDarkTheme()
                        ThemeMode.LIGHT -> false
                        ThemeMode.DARK -> true
                    }
                    c.endReplaceGroup()
                    c.startReplaceGroup(-1881237466)
                    val activityChanged = c.changedInstance(activity)
                    var rememberedSync = c.rememberedValue()
                    if (activityChanged || rememberedSync === empty) {
                        // A new sync object is made only when the activity instance changes.
                        rememberedSync = ElektronActivityShortcutSync(activity)
                        c.updateRememberedValue(rememberedSync)
                    }
                    val shortcutSync = rememberedSync as suspend (CoroutineScope) -> Unit
                    c.endReplaceGroup()
                    // Keyed on Unit, so the shortcut sync starts once when this content enters
                    // composition and recompositions never relaunch it.
                    LaunchedEffect(Unit) { shortcutSync(this) }
                    c.startReplaceGroup(-1881227024)
                    val darkChanged = c.changedInstance(activity) or c.changed(isDarkResolved)
                    var rememberedDisposable = c.rememberedValue()
                    if (darkChanged || rememberedDisposable === empty) {
                        // The effect object gets tag 0, the activity and the resolved dark flag,
                        // and it is rebuilt when either of the last two changes.
                        rememberedDisposable = `ElektronActivity$onCreate$1$$ExternalSyntheticLambda1`(0,
                            activity, isDarkResolved)
                        c.updateRememberedValue(rememberedDisposable)
                    }
                    val systemBarsEffect = rememberedDisposable as (DisposableEffectScope) -> DisposableEffectResult
                    c.endReplaceGroup()
                    // Keys match the remember above, so flipping LIGHT to DARK disposes the old
                    // effect and runs a new one with true.
                    DisposableEffect(activity, isDarkResolved) { systemBarsEffect(this) }
                    // Built once per activity. It receives State holders rather than plain values,
                    // so it sees fresh data on recomposition without being rebuilt.
                    val content = remember(activity) {
                        ElektronActivityContent(
                            personalization,
                            notifPrefs,
                            activity,
                            shouldAskAfterWidgetPin,
                            crashReport,
                            ui,
                            deeplinkState,
                            syncOperationError
                        )
                    }
                    // Dark mode comes from themeMode, and dynamicColor, accent and look are read
                    // from the current AppState on each recomposition.
                    ThemeKt.ElektronTheme(
                        isDarkResolved,
                        (ui.value as AppState).dynamicColor,
                        (ui.value as AppState).accent,
                        (ui.value as AppState).look,
                        rememberComposableLambda(-193528339, true, @Composable fun() { content() }),
                        c, 24576
                    )
                }
            } else {
                c.skipToGroupEnd()
            }
            return Unit
        }
    }
}
