/*
 * Declares the component levels. Four of them run from singleton through activity-retained and
 * activity down to fragment, and a fifth is the ViewModel component. A parent reaches its children
 * through the builder entry points among its supertypes. Singleton builds retained and service
 * components, retained builds activity components, activity builds fragment and view components,
 * and fragment builds views that hold a fragment.
 */
package pl.tellelia.bydgoszcz.elektron

import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.android.internal.managers.ViewComponentManager
import dagger.hilt.components.SingletonComponent
import dagger.hilt.internal.GeneratedComponent

import pl.tellelia.bydgoszcz.elektron.widget.WidgetEntryPoint
import pl.tellelia.bydgoszcz.elektron.work.LiveLessonEntryPoint
import pl.tellelia.bydgoszcz.elektron.work.ReminderEntryPoint
import pl.tellelia.bydgoszcz.elektron.work.SystemEventsEntryPoint

/**
 * The component types of the app. Receivers, widgets and Hilt's own managers cast a component to
 * the entry points listed here, so each interface a component serves must appear in its list.
 */
abstract class `ElektronApplication_HiltComponents$SingletonC` : ElektronApplication_GeneratedInjector,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    ServiceComponentManager.ServiceComponentBuilderEntryPoint,
    SingletonComponent,
    GeneratedComponent,
    WidgetEntryPoint,
    LiveLessonEntryPoint,
    ReminderEntryPoint,
    SystemEventsEntryPoint

/**
 * Its lifecycle entry point lets Hilt's retained-component manager reach the
 * ActivityRetainedLifecycle. Its builder entry point gives out activity components.
 */
abstract class `ElektronApplication_HiltComponents$ActivityRetainedC` : ActivityRetainedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
    GeneratedComponent

/**
 * Injects ElektronActivity and serves both ViewModel paths. The default-factories entry point
 * serves the activity's factory, and the creator entry point uses the keys and builder below.
 */
abstract class `ElektronApplication_HiltComponents$ActivityC` : ElektronActivity_GeneratedInjector,
    ActivityComponent,
    DefaultViewModelFactories.ActivityEntryPoint,
    HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    ViewComponentManager.ViewComponentBuilderEntryPoint,
    GeneratedComponent {
  /**
   * Holds the ViewModel classes that HiltViewModelFactory may create itself. A class missing from
   * this map goes to the delegate factory.
   */
  abstract override fun getViewModelKeys(): Map<Class<*>, Boolean>

  /**
   * The Hilt factory uses this to build a ViewModel component for each ViewModel it creates.
   */
  abstract override fun getViewModelComponentBuilder(): ViewModelComponentBuilder
}

/**
 * Fragments get the default ViewModel factories too. Views that hold a fragment are built from
 * this level.
 */
abstract class `ElektronApplication_HiltComponents$FragmentC` : FragmentComponent,
    DefaultViewModelFactories.FragmentEntryPoint,
    ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
    GeneratedComponent

/**
 * Its factories entry point hands HiltViewModelFactory the ViewModel providers.
 */
abstract class `ElektronApplication_HiltComponents$ViewModelC` : ViewModelComponent,
    HiltViewModelFactory.ViewModelFactoriesEntryPoint,
    GeneratedComponent
