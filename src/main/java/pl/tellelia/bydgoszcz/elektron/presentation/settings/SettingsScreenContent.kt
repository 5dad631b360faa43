/*
 * Renders the settings screen: the home list when no page is chosen, otherwise a titled subpage
 * holding the sections of one SettingsPage. The class gets view models, shared state holders and
 * callbacks from its creator and reads them during composition, so a change to any of those State
 * values recomposes the shown page. Navigation runs only through pageState: the home list writes
 * the chosen page into it, and the subpage's back action writes null. The page to draw arrives as
 * a parameter and is not read from pageState, so a caller can render a page other than the current
 * one.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import android.os.Build
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Palette
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pl.tellelia.bydgoszcz.elektron.domain.repository.ThemeMode
import pl.tellelia.bydgoszcz.elektron.presentation.common.GroupedSection
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.LessonNotesViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel

/**
 * The opt-in covers the experimental Material 3 API used here: the segmented theme buttons and
 * TopAppBarState.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class SettingsScreenContent(
    private val viewModel: SettingsViewModel,
    private val onOpenGroups: () -> Unit,
    private val homeList: LazyListState,
    private val homeBar: TopAppBarState,
    private val pageState: MutableState<SettingsPage?>,
    private val uiState: State<SettingsViewModel.State>,
    private val notesState: State<String?>,
    private val notesViewModel: LessonNotesViewModel,
    private val showNotes: MutableState<Boolean>,
    private val transitSettings: State<TransitViewModel.Settings>,
    private val transitViewModel: TransitViewModel,
    private val onOpenSubjects: () -> Unit,
    private val transitPicker: MutableIntState,
    private val devMode: State<Boolean>,
    private val showToast: (String) -> Unit,
) {
    /**
     * The suppression is for the single when that covers every SettingsPage value, which keeps
     * each page's list of sections in one place.
     */
    @Suppress("CyclomaticComplexMethod")
    @Composable
    fun invoke(scope: AnimatedContentScope, page: SettingsPage?) {
        // A null page means no subpage is open, so the home list is drawn. Any other value opens a
        // subpage.
        when (page) {
            null -> {
                // The values read here are snapshot state, so the home list recomposes when
                // uiState, transitSettings or devMode change. Its last callback opens a subpage by
                // storing the chosen page in pageState.
                SettingsHome(
                    uiState.value,
                    transitSettings.value.preferences,
                    devMode.value,
                    viewModel::setClass,
                    onOpenGroups,
                    homeList,
                    homeBar,
                    { pageState.value = it },
                )
            }
            else -> {
                // The back action stores null in pageState, which returns to the home list. The
                // trailing lambda adds keyed items, one for each section.
                SettingsSubpage(page.title, { pageState.value = null }) {
                    // This inner when covers every non-null page. Within each page the item keys
                    // are distinct, as a lazy list requires. NOTIFICATIONS adds three items, LOOK
                    // adds two, and every other page adds one.
                    when (page) {
                        SettingsPage.NOTIFICATIONS -> {
                            item(key = "notifications") {
                                // The arguments are positional, so their order must match
                                // NotificationsSection's parameter list. Swapping two Boolean
                                // flags or two setters would still compile.
                                NotificationsSection(
                                    uiState.value.notifSubs,
                                    uiState.value.notifAnn,
                                    uiState.value.quiet,
                                    viewModel::setNotifSubs,
                                    viewModel::setNotifAnn,
                                    viewModel::setQuietHours,
                                    uiState.value.liveNotifications,
                                    { viewModel.setLiveNotifications(it) },
                                    { viewModel.testLiveNotification() },
                                    uiState.value.notifyNotices,
                                    viewModel::setNotifNotices,
                                    uiState.value.notifyUpdates,
                                    viewModel::setNotifyUpdates,
                                )
                            }
                            item(key = "reminders") {
                                // The reminder status is collected only inside this item, with
                                // lifecycle awareness. Collection pauses while the lifecycle is
                                // below started, and a new status recomposes this item alone.
                                val reminderStatus by viewModel.reminderStatus.collectAsStateWithLifecycle()
                                RemindersSection(
                                    uiState.value.reminder,
                                    reminderStatus,
                                    viewModel::refreshReminderStatus,
                                    { viewModel.setReminder(it) },
                                )
                            }
                            item(key = "notes") {
                                // showNotes is a mutable holder owned by the creator of this
                                // class. Whatever the notes section writes into it is seen by
                                // every other holder of the same state.
                                NotesSection(notesViewModel, showNotes, notesState)
                            }
                        }
                        SettingsPage.HOME -> {
                            item(key = "home") {
                                // HomeSection gets the settings view model, the transit view model
                                // and the current snapshots of both states, so it can read and
                                // change settings from both sources.
                                HomeSection(viewModel, uiState.value, transitSettings.value, transitViewModel)
                            }
                        }
                        SettingsPage.LOOK -> {
                            item(key = "look") {
                                // The Polish header and note tell the user that the accent and
                                // background colors also apply to widgets, and that the background
                                // color changes the app's background and cards.
                                GroupedSection(
                                    "Wygląd",
                                    "Kolor akcentu i kolor tła dotyczą też widżetów. Kolor tła zmienia tło i karty aplikacji.",
                                    Icons.Outlined.Palette,
                                ) {
                                    SingleChoiceSegmentedButtonRow(
                                        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                                        space = 0.dp,
                                    ) {
                                        // The list order sets the button order. Each button's
                                        // index goes to itemShape, so with three options index 0
                                        // gets the rounded start edge and index 2 the rounded end
                                        // edge.
                                        val options = listOf(
                                            ThemeMode.SYSTEM to "Auto",
                                            ThemeMode.LIGHT to "Jasny",
                                            ThemeMode.DARK to "Ciemny",
                                        )
                                        // A button is selected when the stored themeMode equals
                                        // its mode, so exactly one button is highlighted for any
                                        // of the three modes.
                                        options.forEachIndexed { index, (mode, label) ->
                                            SegmentedButton(
                                                selected = uiState.value.themeMode == mode,
                                                onClick = { viewModel.setThemeMode(mode) },
                                                shape = SegmentedButtonDefaults.itemShape(index, options.size),
                                                icon = {},
                                                label = { Text(label) },
                                            )
                                        }
                                    }
                                    RowDivider()
                                    // Wallpaper colors only apply where the platform supports them.
                                    val wallpaperColors =
                                        uiState.value.dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                    // Picking an accent while wallpaper colors are active also
                                    // turns dynamic color off, so the chosen accent takes effect.
                                    // For example, on API 31 with dynamic color on, a tap calls
                                    // setAccent and then setDynamicColor(false). On API 30
                                    // wallpaperColors is false, so only setAccent runs.
                                    AccentPicker(uiState.value.accent, wallpaperColors, {
                                        viewModel.setAccent(it)
                                        if (wallpaperColors) viewModel.setDynamicColor(false)
                                    })
                                    RowDivider()
                                    // The base look follows the same rule as the accent: choosing
                                    // one while wallpaper colors are active also turns dynamic
                                    // color off. The picker also receives the current accent.
                                    LookPicker(uiState.value.baseLook, uiState.value.accent, wallpaperColors, {
                                        viewModel.setLook(it)
                                        if (wallpaperColors) viewModel.setDynamicColor(false)
                                    })
                                    // The wallpaper switch appears only on API 31 and newer, the
                                    // same condition used for wallpaperColors. Older systems
                                    // therefore get no switch for a setting that wallpaperColors
                                    // would ignore there.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                        RowDivider()
                                        // The switch shows the stored dynamicColor flag rather
                                        // than wallpaperColors, and it writes straight to the view
                                        // model.
                                        SwitchRow(
                                            "Kolory z tapety",
                                            uiState.value.dynamicColor,
                                            subtitle = "Material You zamiast koloru akcentu i koloru tła",
                                            onCheckedChange = { viewModel.setDynamicColor(it) },
                                        )
                                    }
                                }
                            }
                            // The app icon choice is the second item on the look page. It takes no
                            // state from this class.
                            item(key = "icon") {
                                AppIconSection()
                            }
                        }
                        SettingsPage.PLAN -> {
                            item(key = "plan") {
                                // onOpenSubjects is a navigation callback from the creator, so the
                                // plan section can open the subjects screen without knowing how
                                // navigation works.
                                PlanSection(uiState.value, onOpenSubjects, viewModel)
                            }
                        }
                        SettingsPage.TRANSIT -> {
                            item(key = "transit") {
                                // transitPicker is a shared mutable int holder. The transit
                                // section can change it, and the change is seen outside this
                                // class.
                                TransitSection(transitViewModel, transitPicker, transitSettings.value)
                            }
                        }
                        SettingsPage.BAR -> {
                            item(key = "bar") {
                                // The bar section works only through the transit view model and
                                // gets no settings snapshot.
                                BarSection(transitViewModel)
                            }
                        }
                        SettingsPage.WIDGETS -> {
                            item(key = "widgets") {
                                // Only the widget look and a setter reach this section.
                                WidgetsSection(uiState.value.widgetLook, { viewModel.setWidgetLook(it) })
                            }
                        }
                        SettingsPage.BACKGROUND -> {
                            item(key = "background") {
                                BackgroundSection()
                            }
                        }
                        SettingsPage.UPDATES -> {
                            item(key = "updates") {
                                // The updates section gets the whole state snapshot and the view
                                // model, so it reads and writes update settings itself.
                                UpdatesSection(uiState.value, viewModel)
                            }
                        }
                        SettingsPage.DATA -> {
                            item(key = "data") {
                                DataSection(viewModel)
                            }
                        }
                        SettingsPage.ABOUT -> {
                            item(key = "about") {
                                // devMode is passed as State rather than as a value, so the
                                // section reads the current flag itself. showToast lets it report
                                // messages without a context of its own.
                                AboutSection(viewModel, showToast, devMode)
                            }
                        }
                        SettingsPage.DEV -> {
                            // This branch is reachable only while pageState holds DEV.
                            // resetDevPage clears that page once developer mode is off.
                            item(key = "dev") {
                                DevSection(viewModel)
                            }
                        }
                    }
                }
            }
        }
    }
}
