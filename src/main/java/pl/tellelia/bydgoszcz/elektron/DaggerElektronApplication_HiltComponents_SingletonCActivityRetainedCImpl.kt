/*
 * Component retained across an activity's configuration changes; it builds activity components and
 * holds one ActivityRetainedLifecycle. The lifecycle is created on the first
 * getActivityRetainedLifecycle call. It is then reused for the life of this object, because its
 * provider is wrapped in DoubleCheck while the underlying SwitchingProvider makes a new one on
 * every get.
 */
package pl.tellelia.bydgoszcz.elektron

import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.internal.DoubleCheck
import dagger.internal.Provider

class `DaggerElektronApplication_HiltComponents_SingletonC$ActivityRetainedCImpl`(
  @JvmField val singletonCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`,
) : `ElektronApplication_HiltComponents$ActivityRetainedC`() {
  @JvmField
  val activityRetainedCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$ActivityRetainedCImpl` =
      this

  @JvmField
  val provideActivityRetainedLifecycleProvider: Provider<*> =
      DoubleCheck.provider<Any>(`DaggerElektronApplication_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider`())

  override fun activityComponentBuilder(): ActivityComponentBuilder {
    return `DaggerElektronApplication_HiltComponents_SingletonC$ActivityCBuilder`(singletonCImpl, activityRetainedCImpl)
  }

  override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle =
      provideActivityRetainedLifecycleProvider.get() as ActivityRetainedLifecycle
}
