/*
 * Draws one of two text buttons, picked by buttonId. Each click sets confirmCrash to false: id 0
 * also schedules a CrashRunnable, and any other id starts a class change for the selected class.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import android.os.Handler
import android.os.Looper
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pl.tellelia.bydgoszcz.elektron.work.CrashRunnable

@Composable
fun DevSectionButton(
    viewModel: SettingsViewModel, confirmCrash: MutableState<Boolean?>, buttonId: Int
) {
    // Id 0: confirmCrash is set first, and the runnable runs on the main looper 300 ms after the
    // click.
    if (buttonId == 0) {
        TextButton(
            onClick = {
                confirmCrash.value = false
                Handler(Looper.getMainLooper())
                    .postDelayed(CrashRunnable(), 300L)
            }, content = ComposableSingletonsSettingsPagesKt.lambda_5
        )
    } else {
        // Any other id: the class change starts only when the state holds a selected class id.
        // With null it is skipped, but confirmCrash is still set to false.
        TextButton(onClick = {
            val classId = (viewModel.state.value).selectedClassId

            classId?.let {
                (viewModel.classSelection).coordinator.startClassChange(it, true)
            }
            confirmCrash.value = false
        }, content = ComposableSingletonsSettingsPagesKt.lambda_1
        )
    }
}
