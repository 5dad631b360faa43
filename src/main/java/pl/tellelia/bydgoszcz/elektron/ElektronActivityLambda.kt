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
import androidx.compose.runtime.currentComposer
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
import pl.tellelia.bydgoszcz.elektron.presentation.common.theme.ElektronTheme

/**
 * One class serves two composable bodies: classId 0 builds the whole app content, any other value
 * builds the operation-error dismiss button.
 */
class `ElektronActivity$onCreate$1`(
    private val activity: ElektronActivity,
    private val classId: Int,
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        if (classId != 0) {
            val c = currentComposer
            val coordinator: SyncCoordinator = activity.coordinator
            c.startReplaceGroup(-1384956584)
            val coordinatorChanged = c.changedInstance(coordinator)
            var l = c.rememberedValue()
            // The dismiss handler is re-created when the coordinator instance changes, so
            // it never points at a stale coordinator.
            if (coordinatorChanged || l === Composer.Empty) {
                l = coordinator::consumeOperationError
                c.updateRememberedValue(l)
            }
            c.endReplaceGroup()
            TextButton(l as () -> Unit, content = `ComposableSingletons$ElektronActivityKt`.lambda_6)
        } else {
            val c = currentComposer
            val ui = activity.appViewModel.state.collectAsStateWithLifecycle()
            c.startReplaceGroup(-1881281628)
            var rememberedPrefs = c.rememberedValue()
            val empty = Composer.Empty
            // Preferences are loaded once per composition slot and kept across
            // recompositions.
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
                rememberedFlag = mutableStateOf(false)
                c.updateRememberedValue(rememberedFlag)
            }
            val shouldAskAfterWidgetPin = rememberedFlag as MutableState<Boolean>
            c.endReplaceGroup()
            val isReady: Boolean? = (ui.value as AppState).isReady
            val selectedClassId = (ui.value as AppState).selectedClassId
            val groupsConfiguredFor = (ui.value as AppState).groupsConfiguredFor
            c.startReplaceGroup(-1881273506)
            // The startup block is rebuilt whenever the UI state holder, the activity or
            // the preferences instance changes, so it captures current references.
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
            // The crash file is read only on first composition; later recompositions reuse
            // the remembered state rather than touching disk.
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
            // SYSTEM follows the device setting and is re-read on recomposition; LIGHT and
            // DARK ignore it.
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
                rememberedSync = `ElektronActivity$onCreate$1$2$1`(activity)
                c.updateRememberedValue(rememberedSync)
            }
            val syncLambda = rememberedSync as suspend (CoroutineScope) -> Unit
            c.endReplaceGroup()
            // Keyed on Unit, so this effect runs once for the lifetime of this
            // composition.
            LaunchedEffect(Unit) { syncLambda(this) }
            c.startReplaceGroup(-1881227024)
            val darkChanged = c.changedInstance(activity) or c.changed(isDarkResolved)
            var rememberedDisposable = c.rememberedValue()
            // The disposable callback depends on the resolved darkness, so a theme flip
            // re-creates it and re-runs the effect for the new value.
            if (darkChanged || rememberedDisposable === empty) {
                rememberedDisposable = `ElektronActivity$onCreate$1$$ExternalSyntheticLambda1`(0,
                    activity, isDarkResolved)
                c.updateRememberedValue(rememberedDisposable)
            }
            val disposableLambda = rememberedDisposable as (DisposableEffectScope) -> DisposableEffectResult
            c.endReplaceGroup()
            DisposableEffect(activity, isDarkResolved) { disposableLambda(this) }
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
            ElektronTheme(
                isDarkResolved,
                (ui.value as AppState).dynamicColor,
                (ui.value as AppState).accent,
                (ui.value as AppState).look,
            ) { content() }
        }
    }
}
