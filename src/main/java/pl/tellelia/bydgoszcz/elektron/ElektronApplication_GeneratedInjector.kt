/*
 * Lets the singleton component inject ElektronApplication.
 */
package pl.tellelia.bydgoszcz.elektron

import dagger.hilt.InstallIn
import dagger.hilt.codegen.OriginatingElement
import dagger.hilt.components.SingletonComponent
import dagger.hilt.internal.GeneratedEntryPoint

@OriginatingElement(topLevelClass = ElektronApplication::class)
@GeneratedEntryPoint
@InstallIn(SingletonComponent::class)
interface ElektronApplication_GeneratedInjector {
  /**
   * Hilt_ElektronApplication calls this once, before Application.onCreate.
   */
  fun injectElektronApplication(elektronApplication: ElektronApplication)
}
