/*
 * Everything reaches the activity component through one lazily created ActivityComponentManager:
 * injection, the saved-state holder and generatedComponent all call componentManager(). The
 * injected flag keeps injection to a single run per instance.
 */
package pl.tellelia.bydgoszcz.elektron

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.annotation.CallSuper
import androidx.lifecycle.ViewModelProvider

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dagger.hilt.internal.UnsafeCasts

/**
 * Base of [ElektronActivity]: injects it as soon as a context is available, keeps the
 * SavedStateHandle holder of its retained component for the activity's life, and creates its
 * ViewModels through Hilt.
 */
abstract class Hilt_ElektronActivity : ComponentActivity(), GeneratedComponentManagerHolder {
  /**
   * Kept so that onDestroy clears the same holder onCreate fetched.
   */
  private var savedStateHandleHolder: SavedStateHandleHolder? = null

  /**
   * Volatile so the unlocked first read in componentManager() sees a manager set by another
   * thread.
   */
  @Volatile
  private var componentManager: ActivityComponentManager? = null

  private val componentManagerLock = Any()

  /**
   * Guards against a second context-available callback injecting twice.
   */
  private var injected = false

  init {
    // ComponentActivity fires this inside its own onCreate. Fields are therefore injected before
    // ElektronActivity's onCreate body runs.
    addOnContextAvailableListener { inject() }
  }

  @CallSuper
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Runs after super.onCreate, by which point injection has already happened.
    initSavedStateHandleHolder()
  }

  private fun initSavedStateHandleHolder() {
    val holder = componentManager().savedStateHandleHolder
    savedStateHandleHolder = holder
    // An invalid holder gets this instance's default creation extras, from which a
    // SavedStateHandle can be made.
    if (holder.isInvalid) holder.setExtras(defaultViewModelCreationExtras)
  }

  @CallSuper
  override fun onDestroy() {
    super.onDestroy()
    // The holder belongs to the retained component, so it is cleared here and does not keep this
    // destroyed instance's extras.
    savedStateHandleHolder?.clear()
  }

  override fun generatedComponent(): Any = componentManager().generatedComponent()

  override fun componentManager(): ActivityComponentManager {
    // Fast path without the lock, once the manager exists.
    componentManager?.let { return it }
    synchronized(componentManagerLock) {
      // The second read inside the lock stops two threads from each creating a manager.
      return componentManager ?: ActivityComponentManager(this).also { componentManager = it }
    }
  }

  protected open fun inject() {
    if (!injected) {
      injected = true
      (generatedComponent() as ElektronActivity_GeneratedInjector)
          .injectElektronActivity(UnsafeCasts.unsafeCast(this))
    }
  }

  override val defaultViewModelProviderFactory: ViewModelProvider.Factory
    get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
}
