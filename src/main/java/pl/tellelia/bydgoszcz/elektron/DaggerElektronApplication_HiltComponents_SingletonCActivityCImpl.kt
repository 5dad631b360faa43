package pl.tellelia.bydgoszcz.elektron

import androidx.core.view.SoftwareKeyboardControllerCompat.Impl20

import coil.network.RealNetworkObserver

import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.internal.LazyClassKeyMap
import dagger.internal.MapBuilder

import java.util.Collections

/**
 * Activity-level component. It keeps the singleton and retained-activity components it was built
 * from, and hands out builders for fragment, view and ViewModel components.
 */
class `DaggerElektronApplication_HiltComponents_SingletonC$ActivityCImpl`(
    @JvmField val singletonCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`,
    @JvmField val activityRetainedCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$ActivityRetainedCImpl`,
) : `ElektronApplication_HiltComponents$ActivityC`() {
  @JvmField
  val activityCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$ActivityCImpl` = this

  /**
   * A new builder is returned on every call, carrying all three enclosing components.
   */
  override fun fragmentComponentBuilder(): FragmentComponentBuilder =
      RealNetworkObserver(singletonCImpl, activityRetainedCImpl, activityCImpl)

  /**
   * Both parts are made anew on each call: a fresh key map and a fresh ViewModelCBuilder.
   */
  override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
      DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(),
      `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCBuilder`(singletonCImpl,
      activityRetainedCImpl))

  /**
   * A fresh builder is returned per call because a builder keeps the SavedStateHandle and
   * lifecycle set on it until build. Sharing one builder would carry those values into the next
   * ViewModel.
   */
  override fun getViewModelComponentBuilder(): ViewModelComponentBuilder =
      `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCBuilder`(singletonCImpl,
      activityRetainedCImpl)

  /**
   * Keys are fully qualified class names and must be the same 12 as in
   * ViewModelCImpl.getHiltViewModelMap, so the two lists have to stay in step.
   */
  override fun getViewModelKeys(): Map<Class<*>, Boolean> {
    // The capacity of 12 matches the number of entries put below.
    val builder = MapBuilder<String, Boolean>(12)
    val contributions = builder.contributions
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
    // With 12 entries the empty branch is never taken here; it only applies if every put is
    // removed.
    val map = if (contributions.isEmpty()) Collections.emptyMap<String, Boolean>()
        else Collections.unmodifiableMap(contributions)
    return LazyClassKeyMap(map)
  }

  override fun viewComponentBuilder(): ViewComponentBuilder = Impl20()
}
