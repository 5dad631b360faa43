package pl.tellelia.bydgoszcz.elektron

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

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
    @Composable
    operator fun invoke() {
        if (classId != 0) {
            val coordinator: SyncCoordinator = activity.coordinator
            // The dismiss handler is re-created when the coordinator instance changes, so
            // it never points at a stale coordinator.
            val l = remember(coordinator) { coordinator::consumeOperationError }
            TextButton(l, content = `ComposableSingletons$ElektronActivityKt`.lambda_6)
        } else {
            val ui = activity.appViewModel.state.collectAsStateWithLifecycle()
            // Preferences are loaded once per composition slot and kept across
            // recompositions.
            val notifPrefs: SharedPreferences = remember {
                activity.getSharedPreferences("notification_permission", Context.MODE_PRIVATE)
            }
            val shouldAskAfterWidgetPin: MutableState<Boolean> = remember { mutableStateOf(false) }
            val isReady: Boolean? = (ui.value as AppState).isReady
            val selectedClassId = (ui.value as AppState).selectedClassId
            val groupsConfiguredFor = (ui.value as AppState).groupsConfiguredFor
            // The startup effect restarts whenever readiness or the class/group selection changes
            LaunchedEffect(isReady, selectedClassId, groupsConfiguredFor) {
                `ElektronActivity$onCreate$1$1$1`(activity, notifPrefs, ui, shouldAskAfterWidgetPin).invoke(this)
            }
            val coordinator: SyncCoordinator = activity.coordinator
            val syncOperationError = coordinator.operationError.collectAsStateWithLifecycle()
            val deeplinkState = activity.pendingDeepLink.collectAsStateWithLifecycle()
            val personalization = activity.appViewModel.personalization.collectAsStateWithLifecycle()
            // The crash file is read only on first composition; later recompositions reuse
            // the remembered state rather than touching disk.
            val crashReport: MutableState<String?> = remember {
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
                mutableStateOf(report)
            }
            val themeMode = (ui.value as AppState).themeMode
            // SYSTEM follows the device setting and is re-read on recomposition; LIGHT and
            // DARK ignore it.
            val isDarkResolved: Boolean = when (themeMode) {
                ThemeMode.SYSTEM -> isSystemInDarkTheme()
                ThemeMode.LIGHT -> false
                ThemeMode.DARK -> true
            }
            // Keyed on Unit, so this effect runs once for the lifetime of this
            // composition.
            LaunchedEffect(Unit) { `ElektronActivity$onCreate$1$2$1`(activity).invoke(this) }
            // The disposable callback depends on the resolved darkness, so a theme flip
            // re-creates it and re-runs the effect for the new value.
            DisposableEffect(activity, isDarkResolved) {
                `ElektronActivity$onCreate$1$$ExternalSyntheticLambda1`(0, activity, isDarkResolved).invoke(this)
            }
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
