package pl.tellelia.bydgoszcz.elektron.launcher

import android.content.ComponentName
import android.content.Context
import pl.tellelia.bydgoszcz.elektron.R

/**
 * Launcher icon variants. Each is an activity-alias of ElektronActivity in the manifest; only
 * [DEFAULT] is enabled there, another variant becomes active by enabling its alias.
 */
enum class AppIcon(val iconRes: Int, val alias: String) {
    /**
     * Alias names must match the manifest's activity-alias names; refresh in AppShortcuts reads
     * their enabled state through them.
     */
    DEFAULT(R.mipmap.ic_launcher, "pl.tellelia.bydgoszcz.elektron.LauncherDefault"),
    DARK(R.mipmap.ic_launcher_dark, "pl.tellelia.bydgoszcz.elektron.LauncherDark"),
}

/** The alias component of [icon] in this app. */
fun Context.component(icon: AppIcon): ComponentName = ComponentName(packageName, icon.alias)
