/*
 * ViewModel component created per ViewModel request, holding that request's SavedStateHandle and
 * one provider per ViewModel class. Hilt's factory looks up the requested class in
 * getHiltViewModelMap and calls get on the matching provider. That provider builds the ViewModel
 * from singletons and, for some classes, from this handle. The providers do no caching, so each
 * get builds a fresh ViewModel, and keeping one per screen is left to the ViewModel store that
 * asks for it.
 */
package pl.tellelia.bydgoszcz.elektron

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import dagger.internal.LazyClassKeyMap
import dagger.internal.MapBuilder

import java.util.Collections

import javax.inject.Provider

class `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl`(
  singletonCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`,
  activityRetainedCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$ActivityRetainedCImpl`,
  @JvmField val savedStateHandle: SavedStateHandle,
) : `ElektronApplication_HiltComponents$ViewModelC`() {
  /**
   * These are plain SwitchingProviders with ids 0 to 11, unlike the cached singleton ones; the id
   * picks the constructor branch in SwitchingProvider.get.
   */
  @JvmField
  val announcementsViewModelProvider =
      `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 0)

  @JvmField
  val dashboardViewModelProvider =
      `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 1)

  @JvmField
  val elektronAppViewModelProvider =
      `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 2)

  @JvmField
  val groupsViewModelProvider =
      `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 3)

  @JvmField
  val lessonNotesViewModelProvider =
      `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 4)

  @JvmField
  val settingsViewModelProvider =
      `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 5)

  @JvmField
  val setupViewModelProvider =
      `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 6)

  @JvmField
  val subjectsViewModelProvider =
      `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 7)

  @JvmField
  val substitutionsViewModelProvider =
      `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 8)

  @JvmField
  val timetableViewModelProvider =
      `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 9)

  @JvmField
  val transitViewModelProvider =
      `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 10)

  @JvmField
  val updateViewModelProvider =
      `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 11)

  /**
   * No ViewModel here uses assisted injection, so this map is empty and lookups go through
   * getHiltViewModelMap.
   */
  override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = Collections.emptyMap()

  @Suppress("UNCHECKED_CAST")
  override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> {
    // Capacity 12 matches the twelve put calls below.
    val contributions = MapBuilder.newMapBuilder<String, Any>(12)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsViewModel",
        announcementsViewModelProvider)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.dashboard.DashboardViewModel",
        dashboardViewModelProvider)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.common.ElektronAppViewModel",
        elektronAppViewModelProvider)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsViewModel", groupsViewModelProvider)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.timetable.LessonNotesViewModel",
        lessonNotesViewModelProvider)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.settings.SettingsViewModel",
        settingsViewModelProvider)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.setup.SetupViewModel", setupViewModelProvider)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.subjects.SubjectsViewModel",
        subjectsViewModelProvider)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.substitutions.SubstitutionsViewModel",
        substitutionsViewModelProvider)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.timetable.TimetableViewModel",
        timetableViewModelProvider)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel", transitViewModelProvider)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.common.UpdateViewModel", updateViewModelProvider)
    val map = contributions.build()
    return LazyClassKeyMap.of(map) as Map<Class<*>, Provider<ViewModel>>
  }
}
