/*
 * Declares a component type that takes on the Service, View and ViewWithFragment component
 * interfaces with no members of its own.
 */
package pl.tellelia.bydgoszcz.elektron

import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.components.ViewComponent
import dagger.hilt.android.components.ViewWithFragmentComponent
import dagger.hilt.internal.GeneratedComponent

class `DaggerElektronApplication_HiltComponents_SingletonC$ViewCImpl` : ServiceComponent,
    GeneratedComponent,
    ViewComponent,
    ViewWithFragmentComponent
