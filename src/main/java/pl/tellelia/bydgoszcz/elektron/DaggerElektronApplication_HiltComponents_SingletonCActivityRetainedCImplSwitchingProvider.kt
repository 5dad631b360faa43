/*
 * Supplies a new ActivityRetainedLifecycle from the library factory on every get; the single
 * cached instance comes from the DoubleCheck wrapper in ActivityRetainedCImpl, not from this
 * class.
 */
package pl.tellelia.bydgoszcz.elektron

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory
import dagger.internal.Provider

class `DaggerElektronApplication_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider` : Provider<Any> {
  override fun `get`(): Any = ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle()
}
