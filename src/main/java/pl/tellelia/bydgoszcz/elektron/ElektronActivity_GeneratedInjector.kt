/*
 * Lets the activity component inject ElektronActivity.
 */
package pl.tellelia.bydgoszcz.elektron

import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.codegen.OriginatingElement
import dagger.hilt.internal.GeneratedEntryPoint

@OriginatingElement(topLevelClass = ElektronActivity::class)
@GeneratedEntryPoint
@InstallIn(ActivityComponent::class)
interface ElektronActivity_GeneratedInjector {
  /**
   * Hilt_ElektronActivity.inject calls this once for each activity instance.
   */
  fun injectElektronActivity(elektronActivity: ElektronActivity)
}
