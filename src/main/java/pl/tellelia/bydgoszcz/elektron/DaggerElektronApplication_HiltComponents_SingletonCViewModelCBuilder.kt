/*
 * Collects the inputs a ViewModel component needs and builds it. Both setters must be called
 * before build, in either order. If either value is missing, build throws IllegalStateException
 * naming that type. Otherwise build passes the saved-state handle, with the singleton and retained
 * components, to a new ViewModelCImpl.
 */
package pl.tellelia.bydgoszcz.elektron

import androidx.lifecycle.SavedStateHandle

import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder

class `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCBuilder`(
  @JvmField val singletonCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`,
  @JvmField val activityRetainedCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$ActivityRetainedCImpl`,
) : ViewModelComponentBuilder {
  @JvmField
  var savedStateHandle: SavedStateHandle? = null

  @JvmField
  var viewModelLifecycle: ViewModelLifecycle? = null

  public override fun savedStateHandle(handle: SavedStateHandle): ViewModelComponentBuilder = apply {
    this.savedStateHandle = checkNotNull(handle)
  }

  public override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle): ViewModelComponentBuilder = apply {
    this.viewModelLifecycle = checkNotNull(viewModelLifecycle)
  }

  /**
   * A builder can be built more than once; each call returns a new component made from the values
   * last set.
   */
  public override fun build(): ViewModelComponent {
    checkNotNull(savedStateHandle) { "${SavedStateHandle::class.java.canonicalName} must be set" }
    checkNotNull(viewModelLifecycle) { "${ViewModelLifecycle::class.java.canonicalName} must be set" }
    return `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl`(singletonCImpl, activityRetainedCImpl,
        savedStateHandle!!)
  }
}
