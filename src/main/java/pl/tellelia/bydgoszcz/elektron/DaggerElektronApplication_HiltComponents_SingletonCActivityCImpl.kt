/*
 * Activity-level Hilt component that hands out builders for fragment, view and ViewModel
 * components and injects ElektronActivity. It holds no bindings of its own. Every dependency is
 * reached through singletonCImpl, and activityRetainedCImpl is passed on to the ViewModel
 * builders. The ViewModel path starts here: getHiltInternalFactoryFactory pairs the ViewModel
 * class names from getViewModelKeys with a fresh ViewModelCBuilder. That builder later makes the
 * ViewModelCImpl whose map supplies the actual providers.
 */
package pl.tellelia.bydgoszcz.elektron

import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.internal.LazyClassKeyMap
import dagger.internal.MapBuilder

import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator

class `DaggerElektronApplication_HiltComponents_SingletonC$ActivityCImpl`(
    @JvmField val singletonCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`,
    @JvmField val activityRetainedCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$ActivityRetainedCImpl`,
) : `ElektronApplication_HiltComponents$ActivityC`() {
  /**
   * Self-reference, so the fragment and view builders can take this component as their third
   * argument under the same name the other components use.
   */
  @JvmField
  val activityCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$ActivityCImpl` = this

  override fun fragmentComponentBuilder(): FragmentComponentBuilder =
      `DaggerElektronApplication_HiltComponents_SingletonC$FragmentCBuilder`(singletonCImpl, activityRetainedCImpl, activityCImpl)

  /**
   * Each call makes a new ViewModelCBuilder, so no builder state is shared between ViewModel
   * components.
   */
  override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
      DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(),
      `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCBuilder`(singletonCImpl,
      activityRetainedCImpl))

  override fun getViewModelComponentBuilder(): ViewModelComponentBuilder =
      `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCBuilder`(singletonCImpl,
      activityRetainedCImpl)

  /**
   * Every value is true and only the key set matters; LazyClassKeyMap matches a Class against
   * these name strings. The same twelve names key the provider map in
   * ViewModelCImpl.getHiltViewModelMap, so the two lists must change together when a ViewModel is
   * added or removed.
   */
  override fun getViewModelKeys(): Map<Class<*>, Boolean> {
    val contributions = MapBuilder.newMapBuilder<String, Boolean>(12)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsViewModel", true)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.dashboard.DashboardViewModel", true)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.common.ElektronAppViewModel", true)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsViewModel", true)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.timetable.LessonNotesViewModel", true)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.settings.SettingsViewModel", true)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.setup.SetupViewModel", true)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.subjects.SubjectsViewModel", true)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.substitutions.SubstitutionsViewModel", true)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.timetable.TimetableViewModel", true)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel", true)
    contributions.put("pl.tellelia.bydgoszcz.elektron.presentation.common.UpdateViewModel", true)
    val map = contributions.build()
    return LazyClassKeyMap.of(map)
  }

  override fun viewComponentBuilder(): ViewComponentBuilder =
      `DaggerElektronApplication_HiltComponents_SingletonC$ViewCBuilder`(singletonCImpl, activityRetainedCImpl, activityCImpl)

  override fun injectElektronActivity(elektronActivity: ElektronActivity) {
    // The coordinator comes from a DoubleCheck provider, so the activity gets the same
    // SyncCoordinator instance as the ViewModels and workers.
    elektronActivity.coordinator = singletonCImpl.syncCoordinatorProvider.get() as SyncCoordinator
  }
}
