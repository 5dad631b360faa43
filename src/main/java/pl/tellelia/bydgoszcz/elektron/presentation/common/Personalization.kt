package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.runtime.compositionLocalOf
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyle
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyles
import pl.tellelia.bydgoszcz.elektron.domain.model.TimetableLook

/**
 * Personalization snapshot: the per-subject styles plus the shared [TimetableLook].
 */
data class Personalization(
  val styles: Map<String, SubjectStyle> = emptyMap(),
  val look: TimetableLook = TimetableLook(),
) {
  /** The display name for [apiName] under [styles]. */
  fun subjectName(apiName: String): String? = SubjectStyles.displayName(apiName, styles)
}

/**
 * Provides the composition local that carries personalization down the UI tree.
 */
val LocalPersonalization = compositionLocalOf { Personalization() }
