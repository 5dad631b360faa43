/*
 * Fragment component with no bindings of its own: ViewModel lookup is delegated to the enclosing
 * activity component, so fragments resolve the same ViewModel keys and builders as their activity.
 */
package pl.tellelia.bydgoszcz.elektron

import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories

class `DaggerElektronApplication_HiltComponents_SingletonC$FragmentCImpl`(
  singletonCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`,
  activityRetainedCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$ActivityRetainedCImpl`,
  @JvmField val activityCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$ActivityCImpl`,
) : `ElektronApplication_HiltComponents$FragmentC`() {
  override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
      activityCImpl.getHiltInternalFactoryFactory()

  /**
   * The view-with-fragment builder is created without any parent component passed in.
   */
  override fun viewWithFragmentComponentBuilder(): ViewWithFragmentComponentBuilder =
      `DaggerElektronApplication_HiltComponents_SingletonC$ViewWithFragmentCBuilder`()
}
