/*
 * Builds the activity's Compose content in one of two modes, chosen by classId. Mode 0 builds a
 * mode-1 instance from the same eight states and runs it under a LocalPersonalization provider.
 * Mode 1 picks the main screen from the app state and places up to four dialogs over it. The two
 * public constructors store the same arguments in different field slots, so the field names match
 * their roles only in mode 0. Dismiss handlers write back through MutableState casts,
 * SharedPreferences and a file, so each state cast that way must really be mutable.
 */
package pl.tellelia.bydgoszcz.elektron

import android.content.SharedPreferences

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import java.io.File

import pl.tellelia.bydgoszcz.elektron.crash.CrashReportDialog
import pl.tellelia.bydgoszcz.elektron.presentation.common.ChangelogDialog
import pl.tellelia.bydgoszcz.elektron.presentation.common.DelayedLoading
import pl.tellelia.bydgoszcz.elektron.presentation.common.ElektronAppViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.common.LocalPersonalization
import pl.tellelia.bydgoszcz.elektron.presentation.common.Personalization
import pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsScreen
import pl.tellelia.bydgoszcz.elektron.presentation.navigation.ElektronNavHost
import pl.tellelia.bydgoszcz.elektron.presentation.setup.SetupScreen

/**
 * The primary constructor is private, so callers pick a mode only through the two secondary
 * constructors. A classId of 0 selects the provider mode, and any other value selects the app
 * content mode. The suppression covers the casts in invoke from State<Any?> values to concrete
 * types and to MutableState.
 */
@Suppress("UNCHECKED_CAST")
internal class ElektronActivityContent private constructor(
    private val classId: Int,
    private val personalizationDelegate: State<Any?>,
    private val permissionPrefs: SharedPreferences,
    private val activity: ElektronActivity,
    private val explainNotificationsDelegate: State<Any?>,
    private val crashReportDelegate: State<Any?>,
    private val stateDelegate: State<Any?>,
    private val deepLinkDelegate: State<Any?>,
    private val operationErrorDelegate: State<Any?>
) {

    // App content variant; its states are stored one role over (see the else branch of invoke)
    constructor(
        permissionPrefs: SharedPreferences,
        activity: ElektronActivity,
        explainNotificationsDelegate: State<Any?>,
        crashReportDelegate: State<Any?>,
        appStateDelegate: State<Any?>,
        personalizationDelegate: State<Any?>,
        deepLinkDelegate: State<Any?>,
        operationErrorDelegate: State<Any?>
    ) : this(
        1, explainNotificationsDelegate, permissionPrefs, activity, crashReportDelegate,
        appStateDelegate, personalizationDelegate, deepLinkDelegate, operationErrorDelegate
    )

    // Personalization provider variant
    constructor(
        personalizationDelegate: State<Any?>,
        permissionPrefs: SharedPreferences,
        activity: ElektronActivity,
        explainNotificationsDelegate: State<Any?>,
        crashReportDelegate: State<Any?>,
        stateDelegate: State<Any?>,
        deepLinkDelegate: State<Any?>,
        operationErrorDelegate: State<Any?>
    ) : this(
        0, personalizationDelegate, permissionPrefs, activity, explainNotificationsDelegate,
        crashReportDelegate, stateDelegate, deepLinkDelegate, operationErrorDelegate
    )

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                // Keyed on this, the inner mode-1 instance is built once per outer object and
                // reused on recomposition. It receives the State objects themselves, so their
                // values are read inside its own invoke.
                val content = remember(this) {
                    ElektronActivityContent(permissionPrefs, activity, explainNotificationsDelegate, crashReportDelegate, stateDelegate, personalizationDelegate, deepLinkDelegate, operationErrorDelegate)
                }
                // A null personalization falls back to a default Personalization(), so the local
                // always has a value. The dialogs below render with that default before
                // personalization loads, while the main screen waits for the real one.
                CompositionLocalProvider(
                    LocalPersonalization provides (personalizationDelegate.value as Personalization? ?: Personalization()),
                ) { content() }
            }
            else -> {
                // Here personalizationDelegate holds the notifications flag, explainNotificationsDelegate
                // the crash report, crashReportDelegate the app state and stateDelegate the personalization
                val explainNotificationsState = personalizationDelegate
                val crashReportState = explainNotificationsDelegate
                // The cast requires a non-null AppState; a null value makes it throw.
                val state = crashReportDelegate.value as ElektronAppViewModel.AppState
                // Notifications explanation, shown while no crash report or changelog is pending
                if ((explainNotificationsState.value as Boolean) && (crashReportState.value as String?) == null
                    && state.changelogToShow.isEmpty()
                ) {
                    val prefs = permissionPrefs
                    // Dismissing outside the buttons marks the explanation as done in prefs and
                    // clears the flag, so the dialog does not come back. remember(prefs) keeps one
                    // callback for the same prefs object.
                    AlertDialog(
                        onDismissRequest = remember(prefs) {
                            {
                                // apply() writes asynchronously, while the state change on the
                                // next line hides the dialog at the next recomposition without
                                // waiting for the write.
                                prefs.edit().putBoolean("explained", true).apply()
                                (explainNotificationsState as MutableState<Any?>).value = false
                            }
                        },
                        title = `ComposableSingletons$ElektronActivityKt`.lambda_3,
                        text = `ComposableSingletons$ElektronActivityKt`.lambda_4,
                        confirmButton = { ElektronActivityPermissionButtons(prefs, activity, explainNotificationsState as MutableState<Boolean>)() },
                        dismissButton = { ElektronActivityComposeBlocks(0, prefs, explainNotificationsState)() }
                    )
                }
                // The main screen needs both a ready app state and a loaded personalization. Until
                // then a centered spinner is shown, and the dialogs below are still drawn.
                if (state.isReady && stateDelegate.value as Personalization? != null) {
                    // Routing is checked in order. With no selected class, setup is shown. If
                    // groups were configured for a different class or for none, onboarding groups
                    // are shown: for example, selectedClassId 5 with groupsConfiguredFor 3 gives
                    // GroupsScreen. Only when both match does the navigation host appear.
                    when {
                        state.selectedClassId == null -> SetupScreen()
                        state.groupsConfiguredFor != state.selectedClassId -> GroupsScreen(isOnboarding = true)
                        else -> {
                            // The pending deep link and a callback that consumes it go to the
                            // navigation host. The callback is remembered per activity, so it
                            // keeps its identity across recompositions.
                            val currentDeepLink = deepLinkDelegate.value as String?
                            val consumeDeepLink = remember(activity) { { activity.consumeDeepLink() } }
                            ElektronNavHost(currentDeepLink, consumeDeepLink, startRoute = state.startRoute)
                        }
                    }
                } else {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        DelayedLoading { CircularProgressIndicator() }
                    }
                }
                // The sync error dialog does not depend on readiness or on the other dialogs; any
                // non-null message shows it.
                val syncErrorMessage = operationErrorDelegate.value as String?
                if (syncErrorMessage != null) {
                    val coordinator = activity.coordinator
                    // Dismissing calls consumeOperationError on the activity's coordinator; the
                    // bound reference is remembered per coordinator.
                    val consumeError = remember(coordinator) { coordinator::consumeOperationError }
                    AlertDialog(
                        onDismissRequest = consumeError,
                        title = { Text("Synchronizacja niedostępna") },
                        text = { Text(syncErrorMessage) },
                        confirmButton = rememberComposableLambda(-1384956600, true, `ElektronActivity$onCreate$1`(activity, 1)) as @Composable () -> Unit
                    )
                }
                // The report is read once and reused for the changelog check, so both decisions
                // use the same value.
                val crashReport = crashReportState.value as String?
                crashReport?.let { report ->
                    CrashReportDialog(
                        report = report,
                        // The saved report is deleted with the dialog, so it is shown once.
                        onDismiss = remember(activity) {
                            {
                                // The result of delete() is ignored, so a missing file still lets
                                // the state clear and the dialog close.
                                File(activity.filesDir, "last_crash.txt").delete()
                                (crashReportState as MutableState<Any?>).value = null
                            }
                        }
                    )
                }
                // Changelog dialog, shown when no crash report is pending
                if (crashReport == null && state.changelogToShow.isNotEmpty()) {
                    val entries = state.changelogToShow
                    // Dismissing calls activity.clearChangelog(). Once changelogToShow is empty,
                    // the notifications explanation may appear if its flag is set.
                    ChangelogDialog(entries, remember(activity) { { activity.clearChangelog() } })
                }
            }
        }
    }
}
