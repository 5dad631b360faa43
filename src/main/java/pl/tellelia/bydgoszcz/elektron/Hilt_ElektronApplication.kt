/*
 * The one ApplicationComponentManager is the only route to the singleton component.
 * generatedComponent() forwards to it, and hiltInternalInject casts its result to the injector.
 */
package pl.tellelia.bydgoszcz.elektron

import android.app.Application

import androidx.annotation.CallSuper

import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dagger.hilt.internal.UnsafeCasts

/**
 * Base of [ElektronApplication]: owns the singleton component, built on first use, and injects the
 * application in onCreate.
 */
abstract class Hilt_ElektronApplication : Application(), GeneratedComponentManagerHolder {
  private var injected = false

  /**
   * The manager keeps the component this lambda builds, using this application as the context.
   */
  private val componentManager = ApplicationComponentManager {
    DaggerElektronApplication_HiltComponents_SingletonC.builder()
        .applicationContextModule(ApplicationContextModule(this@Hilt_ElektronApplication))
        .build()
  }

  override fun componentManager(): ApplicationComponentManager = componentManager

  override fun generatedComponent(): Any = componentManager().generatedComponent()

  @CallSuper
  override fun onCreate() {
    // Runs before super.onCreate. ElektronApplication's fields are therefore set once its own
    // super.onCreate() returns, which is why it uses syncScheduler only after that call.
    hiltInternalInject()
    super.onCreate()
  }

  protected open fun hiltInternalInject() {
    // A second onCreate call, or a subclass calling this again, does not inject twice.
    if (!injected) {
      injected = true
      (generatedComponent() as ElektronApplication_GeneratedInjector)
          .injectElektronApplication(UnsafeCasts.unsafeCast(this))
    }
  }
}
