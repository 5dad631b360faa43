/*
 * Publishes the launcher's dynamic shortcuts so they open ElektronActivity with a shortcut extra
 * and belong to whichever icon alias is active. refresh reads transitTab and the alias states from
 * PackageManager, builds the shortcuts in rank order, enables or disables the transit one to
 * match, and replaces the dynamic list only when its compared fields differ. Call it again after
 * changing transitTab or the icon.
 */
package pl.tellelia.bydgoszcz.elektron.launcher

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.util.Log
import pl.tellelia.bydgoszcz.elektron.ElektronActivity

@JvmField
@Volatile
var transitTab: Boolean = false

/**
 * Publikuje dynamiczne skróty aplikacji dla aktywnego wariantu ikony z [AppIcon].
 * Błędy ShortcutManagera są tylko logowane.
 */
internal fun refresh(context: Context) {
    val manager = context.getSystemService(ShortcutManager::class.java) ?: return
    // Picks the first variant whose alias is explicitly enabled, or DEFAULT while its alias keeps
    // the manifest state. For example, DEFAULT set to disabled and DARK enabled picks DARK, and
    // with no match the result falls back to DEFAULT.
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
    // Rank follows list position, so with transitTab off "ogloszenia" gets rank 2 instead of 3.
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
        // Icons and intents are not compared, so a change in only those leaves the stored
        // shortcuts as they are.
        val signature = { list: List<ShortcutInfo> ->
            list.map { listOf(it.id, it.shortLabel?.toString(), it.activity, it.rank) }
        }
        if (signature(manager.dynamicShortcuts) != signature(shortcuts)) manager.dynamicShortcuts = shortcuts
    } catch (error: Throwable) {
        Log.w("AppShortcuts", "Nie udało się zapisać skrótów", error)
    }
}
