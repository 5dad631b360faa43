package pl.tellelia.bydgoszcz.elektron.presentation.settings

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ContentTransform
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pl.tellelia.bydgoszcz.elektron.crash.CrashReportDialogLambda1
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolClass
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitPreferences
import pl.tellelia.bydgoszcz.elektron.presentation.common.GroupedSection
import pl.tellelia.bydgoszcz.elektron.presentation.common.LargeTitleBar
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.LessonNotesLibrary
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.LessonNotesViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitStopPicker
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel
import pl.tellelia.bydgoszcz.elektron.work.DeveloperToolsLambda0

/** The subpages of the settings tab; [title] heads the page. */
enum class SettingsPage(val title: String) {
    NOTIFICATIONS("Powiadomienia"),
    HOME("Strona główna"),
    LOOK("Wygląd"),
    PLAN("Plan lekcji"),
    TRANSIT("Przejazdy"),
    BAR("Pasek nawigacji"),
    WIDGETS("Widżety"),
    BACKGROUND("Praca w tle"),
    UPDATES("Aktualizacje"),
    DATA("Dane"),
    ABOUT("O aplikacji"),
    DEV("Tryb dewelopera"),
}

/**
 * Zakładka „Ustawienia": lista kategorii, a po wybraniu jednej jej podstrona. Wstecz wraca do
 * listy; komunikaty o błędach zapisu i wyniki narzędzi pokazują się jako toasty.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    onOpenGroups: () -> Unit,
    onOpenSubjects: () -> Unit,
    onOpenDebugLog: (() -> Unit)?,
    transitViewModel: TransitViewModel,
    viewModel: SettingsViewModel = hiltViewModel(),
    notesViewModel: LessonNotesViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val uiState = viewModel.state.collectAsStateWithLifecycle()
    val transitSettings = transitViewModel.settings.collectAsStateWithLifecycle()
    val saving = transitViewModel.saving.collectAsStateWithLifecycle()
    val devMode = viewModel.devMode.collectAsStateWithLifecycle()
    val settingError = viewModel.settingError.collectAsStateWithLifecycle()
    val devMessage = viewModel.devMessage.collectAsStateWithLifecycle()
    val noteError = notesViewModel.settingsError.collectAsStateWithLifecycle()
    val page = rememberSaveable { mutableStateOf<SettingsPage?>(null) }
    val showNotes = rememberSaveable { mutableStateOf(false) }
    val transitPicker = rememberSaveable { mutableIntStateOf(0) }
    val homeList = rememberLazyListState()
    val homeBar = rememberTopAppBarState()
    val showToast: (String) -> Unit = remember(context) { { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() } }

    LaunchedEffect(settingError.value) { showSettingError(settingError, showToast, viewModel) }
    LaunchedEffect(devMessage.value) { showDevMessage(devMessage, showToast, viewModel) }
    LaunchedEffect(noteError.value) { showNoteError(noteError, showToast, notesViewModel) }
    LaunchedEffect(devMode.value, page.value) { resetDevPage(page, devMode) }
    BackHandler(enabled = page.value != null && transitPicker.intValue == 0) { page.value = null }

    val content = remember(viewModel, notesViewModel, transitViewModel) {
        SettingsScreenContent(
            viewModel, onOpenGroups, homeList, homeBar, page, uiState, noteError, notesViewModel, showNotes,
            transitSettings, transitViewModel, onOpenSubjects, transitPicker, devMode, showToast,
        )
    }
    AnimatedContent(page.value, transitionSpec = { DeveloperToolsLambda0(6).invoke(this) as ContentTransform }, label = "settings") {
        content.invoke(this, it)
    }
    if (showNotes.value) {
        LessonNotesLibrary(notesViewModel, { showNotes.value = false })
    }
    if (transitPicker.intValue != 0) {
        TransitStopPicker(transitViewModel, transitPicker, transitSettings.value, saving.value)
    }
}

/** The settings home: the class card and the category rows, under a collapsing title. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsHome(
    state: SettingsViewModel.State,
    transit: TransitPreferences,
    devMode: Boolean,
    onSetClass: (String) -> Unit,
    onOpenGroups: () -> Unit,
    listState: LazyListState,
    topBarState: TopAppBarState,
    onOpen: (SettingsPage) -> Unit,
) {
    val context = LocalContext.current
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(topBarState)
    Scaffold(
        Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = { TitleBarLambda(scrollBehavior, 0)() },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        LazyColumn(
            Modifier.padding(padding),
            listState,
            PaddingValues(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 32.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            SettingsHomeLazyContent(state, onSetClass, onOpenGroups, onOpen, transit, context, devMode).invoke(this)
        }
    }
}

/** One settings page: a title bar with a back arrow over the page's sections. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsSubpage(title: String, onBack: () -> Unit, content: LazyListScope.() -> Unit) {
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(rememberTopAppBarState())
    Scaffold(
        Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = { LargeTitleBar(title, scrollBehavior) { AppIconDialogContent(onBack, 8)() } },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        LazyColumn(
            Modifier.padding(padding),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 32.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            content = content,
        )
    }
}

/** The class card of the settings home: the class (changed after a confirmation) and its groups. */
@Composable
fun ClassCard(state: SettingsViewModel.State, onSetClass: (String) -> Unit, onOpenGroups: () -> Unit) {
    val choosing = rememberSaveable { mutableStateOf(false) }
    val pending = remember { mutableStateOf<SchoolClass?>(null) }
    val current = state.selectedClass
    GroupedSection {
        ValueRow("Klasa", current?.shortName ?: "Nie wybrano", current?.fullName, state.classes.isNotEmpty()) { choosing.value = true }
        RowDivider()
        CategoryRow(Icons.Outlined.Groups, "Grupy", "Przedmioty, na które chodzisz w grupach", false, onOpenGroups)
    }
    if (choosing.value) {
        ChoiceDialog(
            "Klasa",
            state.classes.map { it to it.fullName },
            current,
            { if (it.id != state.selectedClassId) pending.value = it; choosing.value = false },
            { choosing.value = false },
        )
    }
    pending.value?.let { target ->
        val confirm = remember(target) { CrashReportDialogLambda1(onSetClass, target, pending, 11) }
        AlertDialog(
            onDismissRequest = { pending.value = null },
            confirmButton = { TextButton(onClick = { confirm() }, content = ComposableSingletonsSettingsExtrasKt.lambda_1) },
            dismissButton = { TextButton(onClick = { pending.value = null }, content = ComposableSingletonsSettingsExtrasKt.lambda_2) },
            title = { Text("Zmienić klasę na ${target.shortName}?") },
            text = ComposableSingletonsSettingsExtrasKt.lambda_3,
        )
    }
}
