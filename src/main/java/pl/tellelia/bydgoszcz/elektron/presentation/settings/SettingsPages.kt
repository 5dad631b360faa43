package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Build
import androidx.compose.material.icons.outlined.Science
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.format.DateTimeFormatter
import pl.tellelia.bydgoszcz.elektron.crash.CrashReportDialogLambda1
import pl.tellelia.bydgoszcz.elektron.presentation.common.GroupedSection
import pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsScreenClickAction
import pl.tellelia.bydgoszcz.elektron.work.DeveloperTools

/*
 * Strona trybu dewelopera: symulacje powiadomień, narzędzia i podróż w czasie.
 */

private val DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("d.MM")

@Composable
fun DevSection(viewModel: SettingsViewModel) {
    val dialog by viewModel.devDialog.collectAsStateWithLifecycle()
    val confirmCrash = rememberSaveable { mutableStateOf<Boolean?>(false) }
    val action = { id: Int -> SettingsViewModelAction(viewModel, id) }
    GroupedSection("Symulacje", "Symulowane wpisy trafiają do aplikacji i powiadomień jak prawdziwe.", Icons.Outlined.Science) {
        ActionRow("Własne zastępstwo", onClick = remember(viewModel) { action(0) })
        RowDivider()
        ActionRow("Zastępstwo z historii", onClick = remember(viewModel) { action(4) })
        RowDivider()
        ActionRow("Zwolnienie do domu", onClick = { viewModel.devSimulateSubstitution(DeveloperTools.SubstitutionDraft.FREED) })
        RowDivider()
        ActionRow("Własne ogłoszenie", onClick = remember(viewModel) { action(1) })
        RowDivider()
        ActionRow("Ogłoszenie z historii", onClick = remember(viewModel) { action(5) })
        RowDivider()
        ActionRow("Usuń symulacje", destructive = true, onClick = remember(viewModel) { action(6) })
    }
    GroupedSection("Narzędzia", null, Icons.Outlined.Build) {
        ActionRow("Odśwież widżety", onClick = remember(viewModel) { action(7) })
        RowDivider()
        ActionRow("Przelicz powiadomienie na żywo", onClick = remember(viewModel) { action(11) })
        RowDivider()
        ActionRow("Zgłoś problem", onClick = remember(viewModel) { action(8) })
        RowDivider()
        ActionRow("Symuluj awarię", destructive = true, onClick = remember { SettingsToggleAction(confirmCrash, 5) })
        RowDivider()
        ActionRow("Wyłącz tryb dewelopera", onClick = remember(viewModel) { action(9) })
    }
    DevTimeSection()

    val close = remember(viewModel) { action(2) }
    when (val d = dialog) {
        SettingsViewModel.DevDialog.CustomSubstitution -> {
            val teacher = rememberSaveable { mutableStateOf("") }
            val room = rememberSaveable { mutableStateOf("") }
            val notes = rememberSaveable { mutableStateOf("") }
            val submit = remember(viewModel) {
                GroupsScreenClickAction({ draft: DeveloperTools.SubstitutionDraft -> viewModel.devSimulateSubstitution(draft); close() }, teacher, room, notes)
            }
            AlertDialog(
                onDismissRequest = close,
                confirmButton = { TextButton(onClick = submit, content = ComposableSingletonsDevTimeSectionKt.lambda_3) },
                dismissButton = { AppIconDialogContent(close, 3)() },
                title = ComposableSingletonsDevTimeSectionKt.lambda_5,
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedTextField(teacher.value, { teacher.value = it }, label = ComposableSingletonsDevTimeSectionKt.lambda_6, singleLine = true)
                        OutlinedTextField(room.value, { room.value = it }, label = ComposableSingletonsDevTimeSectionKt.lambda_7, singleLine = true)
                        OutlinedTextField(notes.value, { notes.value = it }, label = ComposableSingletonsDevTimeSectionKt.lambda_8)
                    }
                },
            )
        }
        SettingsViewModel.DevDialog.CustomAnnouncement -> {
            val title = rememberSaveable { mutableStateOf("") }
            val text = rememberSaveable { mutableStateOf("") }
            val submit = remember(viewModel) { CrashReportDialogLambda1(DevSectionReference(viewModel), title, text, 8) }
            AlertDialog(
                onDismissRequest = close,
                confirmButton = { TextButton(onClick = { submit(); close() }, content = ComposableSingletonsDevTimeSectionKt.lambda_9) },
                dismissButton = { AppIconDialogContent(close, 4)() },
                title = ComposableSingletonsDevTimeSectionKt.lambda_11,
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedTextField(title.value, { title.value = it }, label = ComposableSingletonsDevTimeSectionKt.lambda_12, singleLine = true)
                        OutlinedTextField(text.value, { text.value = it }, label = ComposableSingletonsDevTimeSectionKt.lambda_13, minLines = 3)
                    }
                },
            )
        }
        is SettingsViewModel.DevDialog.Substitution -> ChoiceDialog(
            if (d.items.isEmpty()) "Brak zastępstw w historii" else "Zastępstwo z historii",
            d.items.map { it to "${it.date.format(DAY)}, ${it.lessonNumber}. lekcja: ${it.substituteTeacher ?: it.roomOrInfo}" },
            null,
            {
                viewModel.devSimulateSubstitution(DeveloperTools.SubstitutionDraft(it.substituteTeacher, it.roomOrInfo, it.notes))
                close()
            },
            close,
        )
        is SettingsViewModel.DevDialog.Announcement -> ChoiceDialog(
            if (d.items.isEmpty()) "Brak ogłoszeń" else "Ogłoszenie z historii",
            d.items,
            null,
            {
                viewModel.devSimulateAnnouncement("", "", it)
                close()
            },
            close,
        )
        null -> {}
    }
    if (confirmCrash.value == true) {
        AlertDialog(
            onDismissRequest = { confirmCrash.value = false },
            confirmButton = { DevSectionButton(viewModel, confirmCrash, 0) },
            dismissButton = {
                TextButton(onClick = { confirmCrash.value = false }, content = ComposableSingletonsSettingsPagesKt.lambda_6)
            },
            title = ComposableSingletonsSettingsPagesKt.lambda_7,
            text = ComposableSingletonsSettingsPagesKt.lambda_8,
        )
    }
}
