/*
 * Builds the app's Dagger component tree. A single application context module goes into the
 * singleton component, and each builder class below passes the parent component implementations it
 * holds to the component it builds, so each lower level can reach the objects above it. Every
 * builder takes one Android object through a setter that rejects null. Its build throws until that
 * object has been set. Apart from the context module, the object set is only checked and is not
 * passed on.
 */
package pl.tellelia.bydgoszcz.elektron

import android.app.Activity
import android.app.Service
import android.view.View

import androidx.fragment.app.Fragment

import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.components.ViewComponent
import dagger.hilt.android.components.ViewWithFragmentComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.builders.ViewComponentBuilder
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.internal.Preconditions

/**
 * Entry to the component tree: [builder] takes the application context module and builds the
 * singleton component, which hands out the builders below.
 */
class DaggerElektronApplication_HiltComponents_SingletonC private constructor() {
  /**
   * Its internal constructor leaves the companion's builder() as the way to get one from outside
   * this Kotlin module.
   */
  class Builder internal constructor() {
    /**
     * Stays null until the setter runs, and build checks it.
     */
    private var applicationContextModule: ApplicationContextModule? = null

    fun applicationContextModule(applicationContextModule: ApplicationContextModule): Builder = apply {
      // Calling the setter again replaces the module stored before.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule)
    }

    fun build(): `ElektronApplication_HiltComponents$SingletonC` {
      // Building without the module throws IllegalStateException, whose message begins with
      // ApplicationContextModule's full class name.
      checkNotNull(applicationContextModule) { "${ApplicationContextModule::class.java.canonicalName} must be set" }
      // The !! only restates the check above, because a mutable property is not smart-cast. Each
      // call to build makes a new singleton implementation.
      return `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`(applicationContextModule!!)
    }
  }

  companion object {
    @JvmStatic
    fun builder(): Builder = Builder()
  }
}

/**
 * The holder is required before build, as Hilt's retained-component manager always sets it; the
 * component built from it does not keep it.
 */
class `DaggerElektronApplication_HiltComponents_SingletonC$ActivityRetainedCBuilder`(
  @JvmField val singletonCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`,
) : ActivityRetainedComponentBuilder {
  /**
   * Stays null until the setter runs. While it is null, build throws.
   */
  @JvmField
  var savedStateHandleHolder: SavedStateHandleHolder? = null

  override fun savedStateHandleHolder(savedStateHandleHolder: SavedStateHandleHolder): ActivityRetainedComponentBuilder = apply {
    this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder)
  }

  override fun build(): ActivityRetainedComponent {
    checkNotNull(savedStateHandleHolder) { "${SavedStateHandleHolder::class.java.canonicalName} must be set" }
    // The retained component receives only the singleton implementation.
    return `DaggerElektronApplication_HiltComponents_SingletonC$ActivityRetainedCImpl`(singletonCImpl)
  }
}

/**
 * Holds the singleton and activity-retained implementations, which each activity component built
 * here shares.
 */
class `DaggerElektronApplication_HiltComponents_SingletonC$ActivityCBuilder`(
  @JvmField val singletonCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`,
  @JvmField val activityRetainedCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$ActivityRetainedCImpl`,
) : ActivityComponentBuilder {
  /**
   * Must be set before build, or build throws IllegalStateException naming android.app.Activity.
   */
  @JvmField
  var activity: Activity? = null

  override fun activity(activity: Activity): ActivityComponentBuilder = apply {
    this.activity = Preconditions.checkNotNull(activity)
  }

  override fun build(): ActivityComponent {
    checkNotNull(activity) { "${Activity::class.java.canonicalName} must be set" }
    // Makes a new activity component on every call, with the same two parent implementations.
    return `DaggerElektronApplication_HiltComponents_SingletonC$ActivityCImpl`(singletonCImpl, activityRetainedCImpl)
  }
}

/**
 * Carries all three ancestor implementations, and hands them on in the same order.
 */
class `DaggerElektronApplication_HiltComponents_SingletonC$FragmentCBuilder`(
  @JvmField val singletonCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`,
  @JvmField val activityRetainedCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$ActivityRetainedCImpl`,
  @JvmField val activityCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$ActivityCImpl`,
) : FragmentComponentBuilder {
  @JvmField
  var fragment: Fragment? = null

  override fun fragment(fragment: Fragment): FragmentComponentBuilder = apply {
    this.fragment = Preconditions.checkNotNull(fragment)
  }

  override fun build(): FragmentComponent {
    // A fragment must be set before this runs.
    checkNotNull(fragment) { "${Fragment::class.java.canonicalName} must be set" }
    return `DaggerElektronApplication_HiltComponents_SingletonC$FragmentCImpl`(singletonCImpl, activityRetainedCImpl, activityCImpl)
  }
}

/** Views of an activity get the shared empty component; nothing is installed in it. */
class `DaggerElektronApplication_HiltComponents_SingletonC$ViewCBuilder`(
  @JvmField val singletonCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`,
  @JvmField val activityRetainedCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$ActivityRetainedCImpl`,
  @JvmField val activityCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$ActivityCImpl`,
) : ViewComponentBuilder {
  /**
   * Must be set before build, or build throws.
   */
  @JvmField
  var view: View? = null

  override fun view(view: View): ViewComponentBuilder = apply {
    this.view = Preconditions.checkNotNull(view)
  }

  override fun build(): ViewComponent {
    checkNotNull(view) { "${View::class.java.canonicalName} must be set" }
    // Builds a ViewCImpl that takes no constructor arguments.
    return `DaggerElektronApplication_HiltComponents_SingletonC$ViewCImpl`()
  }
}

/**
 * Takes no parent implementations, so only the view has to be set before build.
 */
class `DaggerElektronApplication_HiltComponents_SingletonC$ViewWithFragmentCBuilder` : ViewWithFragmentComponentBuilder {
  @JvmField
  var view: View? = null

  override fun view(view: View): ViewWithFragmentComponentBuilder = apply {
    this.view = Preconditions.checkNotNull(view)
  }

  override fun build(): ViewWithFragmentComponent {
    // A missing view throws IllegalStateException naming android.view.View.
    checkNotNull(view) { "${View::class.java.canonicalName} must be set" }
    return `DaggerElektronApplication_HiltComponents_SingletonC$ViewCImpl`()
  }
}

class `DaggerElektronApplication_HiltComponents_SingletonC$ServiceCBuilder`(
  @JvmField val singletonCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`,
) : ServiceComponentBuilder {
  /**
   * Must be set before build, or build throws IllegalStateException naming android.app.Service.
   */
  @JvmField
  var service: Service? = null

  override fun service(service: Service): ServiceComponentBuilder = apply {
    this.service = Preconditions.checkNotNull(service)
  }

  override fun build(): ServiceComponent {
    checkNotNull(service) { "${Service::class.java.canonicalName} must be set" }
    return `DaggerElektronApplication_HiltComponents_SingletonC$ViewCImpl`()
  }
}
