package pl.tellelia.bydgoszcz.elektron

import android.Manifest
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build

import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.core.content.ContextCompat

import kotlinx.coroutines.CoroutineScope

import pl.tellelia.bydgoszcz.elektron.crash.CrashReportDialogLambda1
import pl.tellelia.bydgoszcz.elektron.launcher.refresh
import pl.tellelia.bydgoszcz.elektron.launcher.transitTab
import pl.tellelia.bydgoszcz.elektron.presentation.common.ElektronAppViewModel.AppState

/**
 * Once the main screens are reached, explains the notifications before Android 13's permission is
 * asked for; only when the permission is not granted and the explanation was never dismissed.
 */
class `ElektronActivity$onCreate$1$1$1`(
    private val activity: ElektronActivity,
    private val preferences: SharedPreferences,
    private val ui: State<AppState>,
    private val explain: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * This only ever sets explain to true and never clears it.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val state = ui.value
        // Counts as in the app only when the class chosen is the same one the groups were
        // configured for. A newly chosen class without groups does not count.
        val inApp = state.isReady && state.selectedClassId != null && state.groupsConfiguredFor == state.selectedClassId
        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that there is nothing
        // to ask for.
        if (!inApp || Build.VERSION.SDK_INT < 33) return
        val granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        // Once "explained" is true, the explanation never shows again, even while the permission
        // is still denied.
        if (!granted && !preferences.getBoolean("explained", false)) explain.value = true
    }
}

/**
 * Keeps the launcher shortcuts in step with the transit tab: the departures shortcut is offered
 * only while the tab is shown.
 */
class ElektronActivityShortcutSync(
    private val activity: ElektronActivity,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Suspends in collect, so the calling coroutine goes no further until the flow ends or its
     * scope is cancelled.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Every emitted value publishes the shortcuts again.
        activity.appViewModel.transitVisible.collect { visible ->
            transitTab = visible
            refresh(activity)
        }
    }
}

/** Light or dark system bar icons to match the resolved theme. */
class `ElektronActivity$onCreate$1$$ExternalSyntheticLambda1`(
    private val classId: Int,
    private val activity: ElektronActivity,
    private val isDark: Boolean,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Both bars stay transparent. The icon tone follows isDark and ignores the system's own
        // dark-mode setting, because the detector lambda never reads its resources.
        activity.enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT) { isDark },
            navigationBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT) { isDark },
        )
        return ElektronActivityOnDisposeResult()
    }
}

/** "Zezwól" of the notifications explanation: records it and asks for the permission. */
internal class ElektronActivityPermissionButtons(
    private val preferences: SharedPreferences,
    private val activity: ElektronActivity,
    private val explain: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Keyed on preferences and activity only, so a different explain state object on its own
        // does not produce a new handler.
        val onClick = remember(preferences, activity) { CrashReportDialogLambda1(preferences, activity, explain, 1) }
        TextButton(onClick = { onClick() }, content = `ComposableSingletons$ElektronActivityKt`.lambda_1)
    }
}
