/*
 * Lets the user choose the launcher icon; each AppIcon entry maps to a component whose enabled
 * state is stored by PackageManager. activeAppIcon reads which component is enabled. setAppIcon
 * enables one component, disables the rest and then calls refresh. AppIconRow shows the active
 * icon and opens a dialog where a tap calls setAppIcon and updates the local state. IconPreview
 * draws each variant's picture.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.launcher.AppIcon
import pl.tellelia.bydgoszcz.elektron.launcher.component
import pl.tellelia.bydgoszcz.elektron.launcher.refresh

/*
 * Ikona aplikacji: każdy wariant to osobny activity-alias; włączony jest dokładnie jeden.
 */

private val ICON_LABELS = mapOf(
    AppIcon.DEFAULT to "Domyślna",
    AppIcon.DARK to "Ciemna",
)

/** The icon in use: an alias enabled by the app, or DEFAULT while none was chosen. */
fun activeAppIcon(context: Context): AppIcon = AppIcon.entries.firstOrNull {
    // Only an explicit ENABLED counts. A component left at its manifest state reports
    // COMPONENT_ENABLED_STATE_DEFAULT and does not match. If two components are enabled, the
    // earlier entry wins.
    context.packageManager.getComponentEnabledSetting(context.component(it)) ==
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED
} ?: AppIcon.DEFAULT

/** Enables the alias of [icon] and disables every other one, then renews the shortcuts. */
fun setAppIcon(context: Context, icon: AppIcon) {
    val pm = context.packageManager
    // The new alias is enabled first, so the launcher never sees the app without an entry.
    pm.setComponentEnabledSetting(context.component(icon), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
    // Each remaining entry is disabled, so afterwards only the chosen component is set to enabled.
    AppIcon.entries.filter { it != icon }.forEach {
        // DONT_KILL_APP keeps the running process alive while component states change.
        pm.setComponentEnabledSetting(context.component(it), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
    }
    // Runs after all the switches, so it sees the final set of enabled components.
    refresh(context)
}

/** The icon page item: a titled card with [AppIconRow]. */
@Composable
fun LazyItemScope.AppIconSection() {
    // The whole section is delegated to lambda_3 with this item scope.
    ComposableSingletonsSettingsScreenKt.lambda_3(this)
}

/** The current icon; tapping opens the choice of variants. */
@Composable
fun AppIconRow() {
    val context = LocalContext.current
    // PackageManager is read once per composition lifetime. After a pick the state is set directly
    // rather than read again, and it is not saved across configuration changes.
    var active by remember { mutableStateOf(activeAppIcon(context)) }
    var choosing by rememberSaveable { mutableStateOf(false) }
    // The whole row is a single tap target. selected is always false here, because only the tap
    // matters.
    Row(
        Modifier
            .fillMaxWidth()
            .selectable(false, role = Role.Button) { choosing = true }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconPreview(active, false)
        // The label is null when the active entry has none in ICON_LABELS.
        RowLabel("Ikona na ekranie głównym", ICON_LABELS[active], MaterialTheme.colorScheme.onSurface, Modifier.weight(1f))
    }
    if (choosing) {
        // confirmButton is empty, so the only button is variant 0 of AppIconDialogContent. Picking
        // an icon closes the dialog by itself.
        AlertDialog(
            onDismissRequest = { choosing = false },
            confirmButton = {},
            dismissButton = { AppIconDialogContent({ choosing = false }, 0)() },
            title = ComposableSingletonsAppIconRowKt.lambda_2,
            text = {
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    AppIcon.entries.forEach { icon ->
                        Column(
                            Modifier.selectable(icon == active, role = Role.RadioButton) {
                                // The component switch happens first, then the shown icon updates,
                                // then the dialog closes.
                                setAppIcon(context, icon)
                                active = icon
                                choosing = false
                            },
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            rememberComposableLambda(-1268342301, true, AppIconRowIconPreviewLambda(icon, icon == active, 0)).invoke(currentComposer, 0)
                            // Falls back to the enum name when ICON_LABELS has no entry.
                            Text(ICON_LABELS[icon] ?: icon.name, Modifier.padding(top = 6.dp), style = MaterialTheme.typography.labelMedium)
                        }
                    }
                }
            },
        )
    }
}

/** The launcher picture of [icon]; a ring marks the [selected] one. */
@Composable
fun IconPreview(icon: AppIcon, selected: Boolean) {
    // An unselected icon gets a 0 dp border, so the primary-coloured ring appears only on the
    // selected one.
    Image(
        painterResource(icon.iconRes),
        contentDescription = null,
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .border(if (selected) 3.dp else 0.dp, MaterialTheme.colorScheme.primary, CircleShape),
    )
}
