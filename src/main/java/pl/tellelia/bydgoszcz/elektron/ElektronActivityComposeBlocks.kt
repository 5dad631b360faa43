/*
 * Renders one of several small composable bodies, chosen by classId, and casts the two constructor
 * slots permissionPrefs and explainNotifications to whatever types that branch needs. invoke hands
 * off to Content, whose when picks the branch. A caller must pair each id with objects of the
 * matching types, or the cast throws ClassCastException during composition. Handlers are built
 * inside remember, so recomposition reuses one callback object until a key changes.
 */
package pl.tellelia.bydgoszcz.elektron

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePickerState
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import java.time.format.DateTimeFormatter

import pl.tellelia.bydgoszcz.elektron.domain.model.Announcement
import pl.tellelia.bydgoszcz.elektron.domain.model.LookSetting
import pl.tellelia.bydgoszcz.elektron.domain.model.Substitution
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementArticleSheetContextLambda
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.ArticleBlockViews
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.ArticleBlocks
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.ArticleViewsSyntheticLambda0
import pl.tellelia.bydgoszcz.elektron.presentation.common.LargeTitleBar
import pl.tellelia.bydgoszcz.elektron.presentation.common.UpdateUiLambda
import pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsScreenStateReset
import pl.tellelia.bydgoszcz.elektron.presentation.settings.AppIconDialogContent
import pl.tellelia.bydgoszcz.elektron.presentation.settings.ComposableSingletonsDevTimeSectionKt
import pl.tellelia.bydgoszcz.elektron.presentation.settings.ComposableSingletonsLookPickerKt
import pl.tellelia.bydgoszcz.elektron.presentation.settings.ComposableSingletonsSettingsExtrasKt
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitScreen
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel

// classId selects which composable body this instance renders
@Suppress("UNCHECKED_CAST")
class ElektronActivityComposeBlocks(
  private val classId: Int,
  private val permissionPrefs: Any?,
  private val explainNotifications: Any?,
) {
  /**
   * Fixes classId to 5 and swaps the argument order. The first state lands in explainNotifications
   * and drives the single-line field. The second lands in permissionPrefs and drives the
   * three-line field.
   */
  constructor(
    state: MutableState<String>,
    state1: MutableState<String>,
  ) : this(
    classId = 5,
    permissionPrefs = state1,
    explainNotifications = state,
  )

  /**
   * The operator lets a caller use an instance as if it were a composable function, e.g. blocks().
   */
  @Composable
  operator fun invoke() {
    Content()
  }

  @OptIn(ExperimentalMaterial3Api::class)
  @Composable
  private fun Content() {
    // The else branch covers id 9 and any other value not listed, including negative ones.
    when (classId) {
      0 -> {
        // Id 0 expects SharedPreferences in permissionPrefs and a MutableState<Boolean> in
        // explainNotifications.
        val preferences = permissionPrefs as SharedPreferences
        val onDismiss = remember(preferences) {
          // With id 1, ElektronActivityDismissLambda takes its else branch: it sets the state to
          // false and stores "explained" = true.
          ElektronActivityDismissLambda(preferences, explainNotifications as MutableState<Boolean>, 1)
        }
        TextButton(
          onClick = onDismiss,
          content = `ComposableSingletons$ElektronActivityKt`.lambda_2,
        )
      }
      1 -> {
        // Here the roles reverse: the Context arrives in explainNotifications and the text block
        // in permissionPrefs.
        val context = explainNotifications as Context
        val onLinkClick = remember(context) { AnnouncementArticleSheetContextLambda(context, 1) }
        ArticleBlockViews.TextBlock(permissionPrefs as ArticleBlocks.Text, onLinkClick)
      }
      2 -> {
        val announcement = permissionPrefs as Announcement
        Icon(
          imageVector =
            if (announcement.isFavorite) {
              Icons.Filled.Bookmark
            } else {
              Icons.Filled.BookmarkBorder
            },
          contentDescription = if (announcement.isFavorite) "Usuń z ulubionych" else "Dodaj do ulubionych",
          tint = (explainNotifications as ColorScheme).primary,
        )
      }
      3 -> {
        val state = explainNotifications as MutableState<Boolean>
        // The reset handler is rebuilt only when a different state object is passed.
        val onBack = remember(state) { GroupsScreenStateReset(state, 7) }
        TransitScreen(
          permissionPrefs as TransitViewModel,
          { onBack() },
        )
      }
      4 ->
        Column(
          modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
          horizontalAlignment = Alignment.CenterHorizontally,
        ) {
          // The Substitution comes from permissionPrefs and the DateTimeFormatter from
          // explainNotifications.
          val sub = permissionPrefs as Substitution
          Text(
            text = sub.lessonNumber.toString(),
            color = MaterialTheme.colorScheme.onTertiaryContainer,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge,
          )
          // The caller's formatter decides the shape; for example, a "dd.MM" pattern renders 5
          // March as "05.03".
          Text(
            text = sub.date.format(explainNotifications as DateTimeFormatter),
            color = MaterialTheme.colorScheme.onTertiaryContainer,
            style = MaterialTheme.typography.labelSmall,
          )
        }
      5 ->
        Column(
          modifier = Modifier,
          verticalArrangement = Arrangement.spacedBy(8.dp),
          horizontalAlignment = Alignment.Start,
        ) {
          // Reading state.value during composition makes this column recompose whenever the text
          // changes.
          val state = explainNotifications as MutableState<String>
          val value = state.value
          // The cast to MutableState<Any?> lets the shared lambda class accept a String state. Ids
          // 7 and 8 keep the two fields' handlers apart.
          val onValueChange = remember(state) { ArticleViewsSyntheticLambda0(state as MutableState<Any?>, 7) }
          OutlinedTextField(
            value = value,
            onValueChange = { onValueChange(it) },
            label = ComposableSingletonsDevTimeSectionKt.lambda_12,
            singleLine = true,
          )
          // The second field has no singleLine, so with minLines = 3 it grows for longer text.
          val state1 = permissionPrefs as MutableState<String>
          val value1 = state1.value
          val onValueChange1 = remember(state1) { ArticleViewsSyntheticLambda0(state1 as MutableState<Any?>, 8) }
          OutlinedTextField(
            value = value1,
            onValueChange = { onValueChange1(it) },
            label = ComposableSingletonsDevTimeSectionKt.lambda_13,
            minLines = 3,
          )
        }
      6 -> {
        // The setter is star-projected because UpdateUiLambda receives it untyped together with
        // the look it applies.
        val setLook = permissionPrefs as Function1<*, *>
        val look = explainNotifications as LookSetting
        // Both values are keys, so choosing another look rebuilds the handler.
        val onClick = remember(setLook, look) { UpdateUiLambda(11, setLook, look) }
        TextButton(
          onClick = onClick,
          content = ComposableSingletonsLookPickerKt.lambda_1,
        )
      }
      7 -> {
        val updateGradeWarn = permissionPrefs as Function1<*, *>
        val state = explainNotifications as TimePickerState
        // Keyed on the picker state too, so the handler always reads the current TimePickerState.
        val onClick = remember(updateGradeWarn, state) { UpdateUiLambda(12, updateGradeWarn, state) }
        TextButton(
          onClick = onClick,
          content = ComposableSingletonsSettingsExtrasKt.lambda_5,
        )
      }
      8 ->
        LazyColumn(
          modifier = Modifier.fillMaxSize().padding(permissionPrefs as PaddingValues),
          contentPadding = PaddingValues(
            start = 16.dp,
            top = 8.dp,
            end = 16.dp,
            bottom = 32.dp,
          ),
          verticalArrangement = Arrangement.spacedBy(28.dp),
          content = explainNotifications as LazyListScope.() -> Unit,
        )
      else -> {
        // The navigation icon is rebuilt only when a different function instance is passed. The
        // title text is fixed.
        val navigationIcon = remember(explainNotifications) { AppIconDialogContent(explainNotifications as Function0<Unit>, 9) }
        LargeTitleBar(
          "Przedmioty",
          permissionPrefs as TopAppBarScrollBehavior,
          { navigationIcon() },
        )
      }
    }
  }
}
