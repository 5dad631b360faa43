package pl.tellelia.bydgoszcz.elektron

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.foundation.ImageKt
import androidx.compose.material3.CardKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.LaunchedEffectImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NeverEqualPolicy
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.work.`NetworkType$EnumUnboxingLocalUtility`

import coil.util._Lifecycles

import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

import kotlin.coroutines.Continuation

import kotlinx.coroutines.CoroutineScope

import pl.tellelia.bydgoszcz.elektron.domain.repository.ThemeMode
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator
import pl.tellelia.bydgoszcz.elektron.presentation.common.ElektronAppViewModel.AppState
import pl.tellelia.bydgoszcz.elektron.presentation.common.theme.ThemeKt

/**
 * One class serves two composable bodies: classId 0 builds the whole app content, any other value
 * builds the operation-error dismiss button.
 */
class `ElektronActivity$onCreate$1`(
    private val activity: ElektronActivity,
    private val classId: Int,
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        if (classId != 0) {
            val c = p1 as ComposerImpl
            val changed = p2 as Number
            // Low two bits equal to 2 mean the caller passed no changed inputs; only then, and
            // only while the composer is skipping, can the body be skipped.
            if (changed.toInt() and 0x3 != 2 || !c.skipping) {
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
                    c.end(false)
                    // The two trailing integers are Compose change and default masks; they must
                    // match the parameters actually passed, or defaults are applied to the wrong
                    // arguments.
                    CardKt.TextButton(l as () -> Unit, null, false, null, null, null,
                        null, null, null,
                        `ComposableSingletons$ElektronActivityKt`.lambda_6, c,
                        805306368, 510)
                                    } else {
                c.skipToGroupEnd()
                            }
            return Unit
        } else {
            val c = p1 as ComposerImpl
            val changed = p2 as Number
            if (changed.toInt() and 0x3 != 2 || !c.skipping) {
                    val ui = _Lifecycles.collectAsStateWithLifecycle(activity.appViewModel.state, c)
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
                    var rememberedFlag = `NetworkType$EnumUnboxingLocalUtility`.m(c, false, -1881277988)
                    // A never-equal policy makes every write to these states trigger
                    // recomposition, even when the new value equals the old one.
                    val statePolicy = NeverEqualPolicy.`INSTANCE$3`
                    if (rememberedFlag === empty) {
                        rememberedFlag = AnchoredGroupPath.mutableStateOf(false, statePolicy)
                        c.updateRememberedValue(rememberedFlag)
                    }
                    val shouldAskAfterWidgetPin = rememberedFlag as MutableState<*>
                    c.end(false)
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
                            shouldAskAfterWidgetPin, null)
                        c.updateRememberedValue(rememberedStart)
                    }
                    val lambda = rememberedStart as Function2<CoroutineScope, Continuation<Unit>, Any?>
                    c.end(false)
                    val effectCoroutineContext = c.parentContext.effectCoroutineContext
                    // The startup effect restarts whenever readiness or the class/group selection changes
                    val keysChanged = c.changed(isReady) or c.changed(selectedClassId) or c.changed(groupsConfiguredFor)
                    val rememberedEffect = c.rememberedValue()
                    // A fresh LaunchedEffectImpl replaces the old one only when a key changes,
                    // which cancels the running effect and starts it again with the new lambda.
                    if (keysChanged || rememberedEffect === empty) {
                        c.updateRememberedValue(LaunchedEffectImpl(effectCoroutineContext, lambda))
                    }
                    val coordinator: SyncCoordinator = activity.coordinator
                    val syncOperationError = _Lifecycles.collectAsStateWithLifecycle(
                        coordinator.operationError, c)
                    val deeplinkState = _Lifecycles.collectAsStateWithLifecycle(
                        activity.pendingDeepLink, c)
                    val personalization = _Lifecycles.collectAsStateWithLifecycle(
                        activity.appViewModel.personalization, c)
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
                        rememberedCrash = AnchoredGroupPath.mutableStateOf(report, statePolicy)
                        c.updateRememberedValue(rememberedCrash)
                    }
                    val crashReport = rememberedCrash as MutableState<*>
                    c.end(false)
                    val themeMode = (ui.value as AppState).themeMode
                    c.startReplaceGroup(-1881244054)
                    // SYSTEM follows the device setting and is re-read on recomposition; LIGHT and
                    // DARK ignore it.
                    val isDarkResolved: Boolean = when (themeMode) {
                        ThemeMode.SYSTEM -> ImageKt.isSystemInDarkTheme(c)
                        ThemeMode.LIGHT -> false
                        ThemeMode.DARK -> true
                    }
                    c.end(false)
                    c.startReplaceGroup(-1881237466)
                    val activityChanged = c.changedInstance(activity)
                    var rememberedSync = c.rememberedValue()
                    if (activityChanged || rememberedSync === empty) {
                        rememberedSync = `ElektronActivity$onCreate$1$2$1`(activity, null)
                        c.updateRememberedValue(rememberedSync)
                    }
                    val syncLambda = rememberedSync as Function2<CoroutineScope, Continuation<Unit>, Any?>
                    c.end(false)
                    // Keyed on Unit, so this effect runs once for the lifetime of this
                    // composition.
                    AnchoredGroupPath.LaunchedEffect(c, Unit, syncLambda)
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
                    val disposableLambda = rememberedDisposable as Function1<Any?, Any?>
                    c.end(false)
                    AnchoredGroupPath.DisposableEffect(isDarkResolved, disposableLambda, c)
                    ThemeKt.ElektronTheme(
                        isDarkResolved,
                        (ui.value as AppState).dynamicColor,
                        (ui.value as AppState).accent,
                        (ui.value as AppState).look,
                        ThreadMap_jvmKt.rememberComposableLambda(-193528339,
                            `ElektronActivity$onCreate$1$4`(
                                personalization,
                                notifPrefs,
                                activity,
                                shouldAskAfterWidgetPin,
                                crashReport,
                                ui,
                                deeplinkState,
                                syncOperationError
                            ), c),
                        c, 24576
                    )
                } else {
                c.skipToGroupEnd()
            }
            return Unit
        }
    }

}
