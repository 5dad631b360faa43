package pl.tellelia.bydgoszcz.elektron.crash

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import java.time.format.DateTimeFormatter
import kotlin.io.CloseableKt
import kotlin.text.RegexKt
import pl.tellelia.bydgoszcz.elektron.domain.model.Announcement
import pl.tellelia.bydgoszcz.elektron.presentation.settings.SettingsExtrasKt

/**
 * Recomposition entry for several composables; [classId] selects which one is restarted.
 */
class CrashReportDialogLambda2 : (Composer?, Int) -> Unit {
    /**
     * Selects which composable is restarted; the fields are only read back in invoke.
     */
    @JvmField val classId: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?
    @JvmField val action: (() -> Unit)?
    @JvmField val flags: Int

    constructor(
        first: String?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        action: (() -> Unit)?,
        flags: Int,
        classId: Int,
    ) {
        // Generic form used for classId 0 and the ChoiceDialog branch.
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.action = action
        this.flags = flags
    }

    constructor(
        announcement: Announcement?,
        formatter: DateTimeFormatter?,
        modifier: Modifier?,
        firstAction: (() -> Unit)?,
        secondAction: (() -> Unit)?,
        flags: Int,
    ) {
        // Announcement form always sets classId 1; note firstAction goes to action and
        // secondAction to fourth.
        this.classId = 1
        this.first = announcement
        this.second = formatter
        this.third = modifier
        this.action = firstAction
        this.fourth = secondAction
        this.flags = flags
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer?, changed: Int) {
        when (classId) {
            0 -> {
                // Forces the low bit into the changed flags so the restarted call re-runs rather
                // than skipping.
                val changedFlag = AnchoredGroupPath.updateChangedFlags(flags or 0x1)
                CloseableKt.ReportDialog(
                    first as String?,
                    second as String?,
                    third as String?,
                    fourth as String?,
                    action,
                    composer,
                    changedFlag
                )
            }
            1 -> {
                val changedFlag = AnchoredGroupPath.updateChangedFlags(flags or 0x1)
                val firstAction = action
                // fourth holds the second callback set by the announcement constructor.
                val secondAction = fourth as (() -> Unit)?
                RegexKt.AnnouncementCard(
                    first as Announcement?,
                    second as DateTimeFormatter?,
                    third as Modifier?,
                    firstAction,
                    secondAction,
                    composer,
                    changedFlag
                )
            }
            else -> {
                val changedFlag = AnchoredGroupPath.updateChangedFlags(flags or 0x1)
                // third is passed uncast as the selected choice, and fourth is the selection
                // callback.
                SettingsExtrasKt.ChoiceDialog(
                    first as String?,
                    second as List<*>?,
                    third,
                    fourth as ((Any?) -> Any?)?,
                    action,
                    composer,
                    changedFlag
                )
            }
        }
    }
}
